/*
 * Loads pictures into ImageView widgets. Four static methods pick a drawable placeholder and then
 * have Picasso load either that drawable or a URL. SingleImageLoadTask instead fetches and decodes
 * one image over HTTP on its own. Each Picasso method returns the image string it was given,
 * unchanged.
 */
package com.aldenia.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.aldenia.app.R;
import com.squareup.picasso.Picasso;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageViewUtility {
    /**
     * The gender match ignores case, so "female" gives doc_female, "Male" gives doc_male, and
     * anything else, including "", gives doc_no_gender. A null gender or a null image throws
     * NullPointerException before Picasso is called. Both loads go through CircleTransform.
     */
    public static String loadDoctorImagePicasso(Context ctx, String image, String gender, ImageView imageView) {
        int placHolder;
        if (gender.equalsIgnoreCase("FEMALE"))
            placHolder = R.drawable.doc_female;
        else if (gender.equalsIgnoreCase("MALE"))
            placHolder = R.drawable.doc_male;
        else
            placHolder = R.drawable.doc_no_gender;

        // An empty string loads the placeholder drawable itself. Any other value is loaded as a
        // URL, with the placeholder shown while it loads and again if loading fails.
        if (image.equals(""))
            Picasso.get().load(placHolder).placeholder(placHolder).transform(new CircleTransform()).into(imageView);
        else
            Picasso.get().load(image).error(placHolder).placeholder(placHolder).transform(new CircleTransform()).into(imageView);

        return image;
    }

    public static String loadDoctorImagePicassoPatient(Context ctx, String image, String gender, ImageView imageView) {
        int placHolder;
        if (gender.equalsIgnoreCase("FEMALE"))
            placHolder = R.drawable.avatar_female;
        else if (gender.equalsIgnoreCase("MALE"))
            placHolder = R.drawable.avatar_male;
        else
            placHolder = R.drawable.no_gender;

        // Here a null image is allowed: no load starts, the view keeps whatever it showed before,
        // and null is returned.
        if(image != null) {
            if (image.equals(""))
                Picasso.get().load(placHolder).placeholder(placHolder).transform(new CircleTransform()).into(imageView);
            else
                Picasso.get().load(image).error(placHolder).placeholder(placHolder).transform(new CircleTransform()).into(imageView);
        }

        return image;
    }

    public static String loadDoctorImagePicassoSqr(Context ctx, String image, String gender, ImageView imageView) {
        int placHolder;
        if (gender.equalsIgnoreCase("FEMALE"))
            placHolder = R.drawable.doc_female_square;
        else if (gender.equalsIgnoreCase("MALE"))
            placHolder = R.drawable.doc_male_square;
        else
            placHolder = R.drawable.doc_no_gender_square;

        // Follows the same rules as loadDoctorImagePicasso, but uses the square drawables and
        // applies no CircleTransform.
        if (image.equals(""))
            Picasso.get().load(placHolder).placeholder(placHolder).into(imageView);
        else
            Picasso.get().load(image).error(placHolder).placeholder(placHolder).into(imageView);

        return image;
    }

    /**
     * Every clinic uses the same placeholder; image must not be null.
     */
    public static String loadClinicImage(String image, ImageView imageView) {
        int placHolder = R.drawable.clinic_details_thumb;

        if (image.equals(""))
            Picasso.get().load(placHolder).placeholder(placHolder).into(imageView);
        else
            Picasso.get().load(image).error(placHolder).placeholder(placHolder).into(imageView);

        return image;
    }


    /**
     * doInBackground runs off the main thread and onPostExecute runs on it, so the ImageView is
     * only touched on the UI thread.
     */
    public static class SingleImageLoadTask extends AsyncTask<Void, Void, Bitmap> {
        private String url;
        private ImageView imageView;

        public SingleImageLoadTask(String url, ImageView imageView) {
            this.url = url;
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            HttpURLConnection connection = null;
            InputStream input = null;
            try {
                URL url = new URL(this.url);
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                input = connection.getInputStream();
                // decodeStream gives null when the bytes are not a decodable image, and any
                // exception, such as a malformed URL or a network error, also yields null.
                return BitmapFactory.decodeStream(input);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (Exception ignored) {
                    }
                }
                if (connection != null)
                    connection.disconnect();
            }
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // A null result clears the view's image.
            imageView.setImageBitmap(result);
        }
    }


}
