package com.ralvavia.lookcomicjp.utils;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's own "not interested" dialog for an ad: one row per filter word of the ad. Tapping a
 * row closes the dialog and hands that word to the OnDislikeItemClick listener.
 */
public class DislikeDialog extends TTDislikeDialogAbstract {

    public interface OnDislikeItemClick {
        void onItemClick(FilterWord filterWord);
    }

    private final List<FilterWord> mFilterWords;
    private OnDislikeItemClick mOnDislikeItemClick;

    public DislikeDialog(Context context, DislikeInfo dislikeInfo) {
        super(context);
        // A null DislikeInfo or null word list becomes an empty list, so onCreate shows no rows
        // instead of throwing.
        List<FilterWord> words = dislikeInfo != null ? dislikeInfo.getFilterWords() : null;
        mFilterWords = words != null ? words : Collections.<FilterWord>emptyList();
    }

    public void setOnDislikeItemClick(OnDislikeItemClick onDislikeItemClick) {
        mOnDislikeItemClick = onDislikeItemClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> names = new ArrayList<>();
        for (FilterWord word : mFilterWords) {
            // Row labels follow mFilterWords' order, so a tapped position indexes the same word in
            // mFilterWords.
            names.add(word.getName());
        }
        ListView listView = new ListView(getContext());
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog closes before the listener runs; with no listener set, a tap only
                // closes it.
                dismiss();
                if (mOnDislikeItemClick != null) {
                    mOnDislikeItemClick.onItemClick(mFilterWords.get(position));
                }
            }
        });
        // The ListView built in code is the dialog's whole content; no layout resource is used.
        setContentView(listView);
    }
}
