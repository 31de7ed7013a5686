/*
 * A Runnable base whose subclasses supply run() and use these helpers to fetch web content and
 * save it under one directory prefix. getWebPage returns a page as text, and getImageArrayFromURL
 * returns raw bytes. writeFile, writeBytesToFile and writeBitmapFile save a string, bytes or a
 * JPEG at filePath plus the given name. Failures are printed or swallowed, so callers see null
 * results or a missing file rather than exceptions.
 */
package com.ixvirex.lyricsos;

import android.graphics.Bitmap;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public abstract class WebFileGetterSaver implements Runnable
{
	public WebFileGetterSaver(String fp)
	{
		// Names are appended directly to this prefix, so it should end with a separator, as the
		// MainActivity paths do.
		filePath = fp;
	}
	
	protected String filePath="";
	
	
	 /**
	  * Url must be http or https, because the connection is cast to HttpURLConnection when it is
	  * closed. Null when the page cannot be had.
	  */
	 protected String getWebPage(String Url) {
		 
		  
	     // Stays null if the failure comes before reading starts; a failure partway through still
	     // returns the lines read so far.
	     StringBuilder sb = null;
	     URLConnection urlConnection = null;
	     BufferedReader
	     in=null;
	     System.out.println("the webpage we are getting is:  "  + Url);
	     try
	     {
	         URL url = new URL(Url);
	         urlConnection = url.openConnection();
	         urlConnection.setRequestProperty("User-agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10.13; rv:69.0) Gecko/20100101 Firefox/69.0"); 
	         urlConnection.connect();
	         in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
	         String inputLine;
	         sb = new StringBuilder();
	         while ((inputLine = in.readLine()) != null)
	         {
	             // readLine strips line endings, so a newline is added back after each line.
	             sb.append(inputLine +'\n');
	         }
	     }
	     catch (Exception e)
	     {
	         System.out.println("EXCEPTION!!");
	         e.printStackTrace();
	     }
	     finally{
	    	 // Runs on success and on failure, closing the connection either way.
	    	 if(urlConnection != null) ((HttpURLConnection)urlConnection).disconnect();
	     }
	     if(sb == null) 
	     {
	    	 System.out.println("sb is null chief");
	    	 return null;
	     }
	     return sb.toString();
	 }
	 
	
	 /**
	  * Reads in 8192-byte chunks until end of stream; any Exception or Error, such as running out
	  * of memory, yields null.
	  */
	 protected  byte[] getImageArrayFromURL(String src, boolean u) {
		    try {
		      URL url = new URL(src);

		      InputStream in = url.openStream();
		      
		      byte[] buffer = new byte[8192];
		      int bytesRead;
		      ByteArrayOutputStream output = new ByteArrayOutputStream();
		      while ((bytesRead = in.read(buffer)) != -1) {
		          output.write(buffer, 0, bytesRead);
		      }
		      in.close();
		      return output.toByteArray();
		    }
		    catch (Exception e) { }
		    catch (Error e) { }

		    return null;
	 }
	
	 protected void writeFile(String filename, String stuff)
		{
			try
			{
				// For example, with prefix "dir/" and name "x", this gives "dir/x" and the file's
				// old content is replaced.
				String fullPath = filePath + filename;
				File f = new File(fullPath);
				// One lock per path, so two threads saving the same file take turns.
				synchronized (fullPath.intern())
				{
					// Delete then create so the write starts from an empty file; FileWriter uses
					// the platform default charset.
					f.delete();
					f.createNewFile();
					FileWriter outFile = new FileWriter(f);
					BufferedWriter bw = new BufferedWriter(outFile);
					bw.write(stuff);
					bw.close();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}
	 
	 protected void writeBytesToFile(String filename, byte[] bs)
		{
			try
			{
				// The ".jpg" suffix is added here, so callers pass the bare name.
				String fullPath = filePath + filename + ".jpg";
				
				 File img = new File(fullPath);

				 synchronized (img)
				{
			        img.delete();
					img.createNewFile();
					
					FileOutputStream  fileOuputStream = new FileOutputStream(fullPath);
					fileOuputStream.write(bs); 
					fileOuputStream.close();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

	 
	 protected void writeBitmapFile(String filename, Bitmap bitmap, String wikipediaLink)
		{
			FileOutputStream out = null;
			String fullPath = filePath + filename + ".jpg";

			File f = new File(fullPath);
			synchronized (f)
			{
				
				try
				{
					out = new FileOutputStream(f);
					 // Quality 100 is the highest JPEG setting.
					 bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				}
				catch (Exception e)
				{
		    		e.printStackTrace();
		    	}
				finally
				{
				       try
				       {
				           // out is null when opening the stream failed, and then there is nothing
				           // to close.
				           if (out != null)
				           {
				               out.close();
				           }
				       }
				       catch (IOException e)
				       {
				    	   e.printStackTrace();
				       }
				}
	       }
			
		}


}
