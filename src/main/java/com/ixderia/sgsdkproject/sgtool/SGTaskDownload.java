/*
 * Downloads one URL with an HTTP GET and streams the body into a file at the given path, on a
 * background thread. The result is the path after a 200 reply, "downloaderror" if anything throws,
 * and null when the URL or path is missing or the status is not 200. The client's connection
 * manager is shut down whether execute succeeds or throws.
 */
package com.ixderia.sgsdkproject.sgtool;

import android.os.AsyncTask;

import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class SGTaskDownload extends AsyncTask<String,String,String>
{
    private String mURL = null;
    private String mPath = null;
    public SGTaskDownload(String url,String path)
    {
        mURL = url;
        mPath = path;
    }
    @Override
    protected String doInBackground(String... params)
    {
        // Returns before creating a client, so nothing needs shutting down on this path.
        if(mURL == null || mPath  == null)
        {
            return null;
        }
        
        HttpGet mHttpGet = new HttpGet(mURL);
        DefaultHttpClient mhttpclient = new DefaultHttpClient();
        HttpResponse response = null;
        try
        {
            response = mhttpclient.execute(mHttpGet);
            // Only a 200 reply is written to disk. Any other status skips the file entirely and
            // ends with null after the finally block.
            if (response.getStatusLine().getStatusCode() == 200)
            {
                // Copies in 8 KiB chunks, so the whole body is never held in memory.
                byte[] buffer = new byte[8192];
                int count = 0;
                HttpEntity httpEntity = response.getEntity();
                // Try-with-resources closes both streams before the return, even when a read or
                // write throws. An exception mid-copy leaves in the file whatever was already
                // written and returns "downloaderror".
                try (InputStream is = httpEntity.getContent(); FileOutputStream fos = new FileOutputStream(mPath))
                {
                    while ((count = is.read(buffer)) != -1)
                    {
                        fos.write(buffer, 0, count);
                    }
                }
                return mPath;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // This string separates a thrown error from the null returned for a non-200 reply or
            // missing arguments.
            return "downloaderror";
        }
        finally
        {
            // Runs on every exit after the client is created, including both returns inside the
            // try.
            mhttpclient.getConnectionManager().shutdown();
        }
        
        return null;
    }
}
