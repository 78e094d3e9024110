package com.norlavex.platform.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.FormatUtil;

import java.util.List;

/**
 * The saved players: a row each, with the nickname or the decoded account.
 */
public class a extends ArrayAdapter<com.norlavex.platform.a.AGPPlayer> {

    public a(Context context, List<com.norlavex.platform.a.AGPPlayer> players) {
        super(context, android.R.layout.simple_list_item_1, players);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        com.norlavex.platform.a.AGPPlayer player = getItem(position);
        view.setText(FormatUtil.isEmpty(player.getNickName()) ? AppUtil.deCode(player.getUserAccount()) : player.getNickName());
        return view;
    }
}
