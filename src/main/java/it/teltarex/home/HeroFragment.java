/*
 * Shows one hero banner image and opens its link in WebActivity when it is tapped. newInstance
 * copies link, media type and media URL from a HeroSectionItem into arguments, onCreate reads them
 * into fields, and onCreateView loads the image with Picasso and sends a tap on it to showWebView.
 */
package it.teltarex.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import it.teltarex.R;
import it.teltarex.WebActivity;
import it.teltarex.common.manager.FirebaseManager;
import it.teltarex.common.model.api.app_info.HeroSectionItem;

public class HeroFragment extends Fragment {
    private static final String TAG = "_HeroFragment";

    private static final String LINK = "link";
    private static final String MEDIA_TYPE = "mediaType";
    private static final String MEDIA_URL = "mediaUrl";

    private String mLink;
    private String mMediaType;
    private String mMediaUrl;

    /**
     * Only the item's strings are stored, so the framework can re-create the fragment from its
     * arguments alone; heroSectionItem must not be null.
     */
    public static HeroFragment newInstance(HeroSectionItem heroSectionItem) {
        //フラグメントの初期化
        HeroFragment fragment = new HeroFragment();

        //渡す値を設定
        Bundle args = new Bundle();
        args.putString(LINK, heroSectionItem.getLink());
        args.putString(MEDIA_TYPE, heroSectionItem.getMediaType());
        args.putString(MEDIA_URL, heroSectionItem.getMediaUrl());
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mLink = getArguments().getString(LINK);
            mMediaType = getArguments().getString(MEDIA_TYPE);
            mMediaUrl = getArguments().getString(MEDIA_URL);
        }

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hero, container, false);

        //画像
        ImageView imageView = view.findViewById(R.id.imageView);
        // fit() waits until imageView has its size before loading, and centerCrop fills the view,
        // cropping whatever overflows.
        Picasso.get()
                .load(mMediaUrl)
                .fit()
                .centerCrop()
                .into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWebView();
            }
        });

        return view;
    }

    /**
     * A hero link is not an article, so title, article key and product id go empty, bookmarking is
     * hidden, and a fixed hero-header event is logged.
     */
    private void showWebView() {
        FirebaseManager.logViewItemEventForHeroHeader();

        Intent intent = new Intent(getActivity(), WebActivity.class);
        intent.putExtra("title", "");
        intent.putExtra("url", mLink);
        intent.putExtra("articleKey", "");
        intent.putExtra("productId", "");
        intent.putExtra("backButtonVisibility", true);
        intent.putExtra("shareButtonVisibility", true);
        intent.putExtra("bookmarkButtonVisibility", false);
        intent.putExtra("logoImageVisibility", false);
        startActivity(intent);
    }
}
