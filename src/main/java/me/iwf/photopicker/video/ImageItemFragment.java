/*
 * Shows one still image as a full page inside the pager. newInstance stores the image location in
 * the fragment arguments, and onCreateView inflates the page and calls setupView. setupView reads
 * the location back, loads it with Glide and makes a tap on the image act as the Back key.
 */
package me.iwf.photopicker.video;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

import me.iwf.photopicker.R;
import me.iwf.photopicker.utils.FragmentUtils;

public class ImageItemFragment extends Fragment {

    /**
     * Argument key written by newInstance and read back by setupView.
     */
    private static final String EXTRA_IMAGE_URL = "image_url";

    ImageView imageView;

    private String imageUrl;

    public static ImageItemFragment newInstance(PhotoVideoViewInfo photoVideoViewInfo) {
        Bundle args = new Bundle();
        args.putString(EXTRA_IMAGE_URL, photoVideoViewInfo.getImageUrl());
        ImageItemFragment instance = new ImageItemFragment();
        instance.setArguments(args);
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.__picker_picker_item_pager, container, false);
        setupView(rootView);
        return rootView;
    }

    private void setupView(View rootView) {

        imageView = (ImageView) rootView.findViewById(R.id.iv_pager);

        Bundle bundle = getArguments();
        imageUrl = bundle.getString(EXTRA_IMAGE_URL);

        Uri uri;
        // Strings starting with "http" (so "https" too) are parsed as URIs; anything else, e.g.
        // "/sdcard/a.jpg", is wrapped as a file URI.
        if (imageUrl.startsWith("http")) {
            uri = Uri.parse(imageUrl);
        } else {
            uri = Uri.fromFile(new File(imageUrl));
        }

        // The Glide request runs only when FragmentUtils.isFragmentAlive reports this fragment
        // alive; otherwise the view gets no image.
        if (FragmentUtils.isFragmentAlive(this)) {

            final RequestOptions options = new RequestOptions();
            // Decodes at most 800 by 800 pixels and shows the photo icon while loading and the
            // broken-image icon on failure; thumbnail(0.1f) first shows a tenth-size version.
            options.dontAnimate()
                    .dontTransform()
                    .override(800, 800)
                    .placeholder(R.drawable.__picker_ic_photo_black_48dp)
                    .error(R.drawable.__picker_ic_broken_image_black_48dp);

            Glide.with(getActivity())
                    .setDefaultRequestOptions(options)
                    .load(uri)
                    .thumbnail(0.1f)
                    .into(imageView);
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // A tap can arrive after the activity is gone or finishing, and then there is
                // nothing to go back from.
                if(getActivity() == null || getActivity().isFinishing()){
                    return;
                }
                getActivity().onBackPressed();
            }
        });
    }
}
