/*
 * Downloads one image off the main thread and shows it in the given ImageView. doInBackground
 * fetches a bitmap through Utility. onPostExecute, which runs on the UI thread, sets the bitmap
 * only if one was obtained.
 */
package com.altadex.mymitsubishiconnect.tools;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.altadex.mymitsubishiconnect.extras.Utility;

public class DownloadAndSetImageFromURLTask extends AsyncTask<String, Void, Bitmap> {
    ImageView imageView;
    public DownloadAndSetImageFromURLTask(ImageView view){

        imageView=view;
    }
    @Override
    protected Bitmap doInBackground(String... urls) {
        Bitmap bitmap=null;
        // Only the first URL is used. A null array or a null first entry yields a null bitmap, so
        // no download is made.
        if(urls!=null&&urls[0]!=null) {
            String imageURL = urls[0];
             bitmap = Utility.downloadBitmap(imageURL);
        }
        return bitmap;
    }


    @Override
    protected void onPostExecute(Bitmap result) {
        // A failed or skipped download leaves the view's current image in place.
        if(result!=null&&imageView!=null) {
            // Set the bitmap into ImageView
            imageView.setImageBitmap(result);
        }
    }
}
