/*
 * Lists saved players in a plain one-line row each, showing the nickname or, when it is empty, the
 * stored account decoded back to text.
 */
package com.norlavex.platform.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norlavex.platform.a.AGPPlayer;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.FormatUtil;

import java.util.List;

/**
 * The saved players: a row each, with the nickname or the decoded account.
 */
public class AGPPlayerAdapter extends ArrayAdapter<AGPPlayer> {

    public AGPPlayerAdapter(Context context, List<AGPPlayer> players) {
        super(context, android.R.layout.simple_list_item_1, players);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // simple_list_item_1 is a single TextView, so the cast holds; the text super sets from
        // toString is then replaced.
        TextView view = (TextView) super.getView(position, convertView, parent);
        AGPPlayer player = getItem(position);
        view.setText(FormatUtil.isEmpty(player.getNickName()) ? AppUtil.deCode(player.getUserAccount()) : player.getNickName());
        return view;
    }
}
