/*
 * Feeds a ListView one row per title, each with an optional subtitle line and a radio button that
 * is checked only on the selected row. Each row view handles its own clicks: it passes its
 * position to the ListView's item click listener, then moves the check to itself and redraws.
 * getItem and getItemId return placeholders, so callers learn the choice only through that click
 * callback.
 */
package com.lorlavan.claptofind.Localization.language_selection_dialog_controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorlavan.claptofind.R;

public class LanguageDialogAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Position of the row whose radio button is checked; each row click replaces it.
     */
    private int selectedIndex=0;
    private CharSequence[] stringList;
    private CharSequence[] subtitleList;
    private Context mContext;
    /**
     * subtitle is indexed with the same positions as stringList, so it must be at least as long;
     * null or empty entries hide the subtitle line.
     */
    public LanguageDialogAdapter(Context context,CharSequence[] stringList,CharSequence subtitle[],int selectedIndex) {
        mContext=context;
        this.stringList=stringList;
        inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.selectedIndex=selectedIndex;
        this.subtitleList=subtitle;
    }

    public void setSelectedIndex(int selectedIndex)
    {
        this.selectedIndex=selectedIndex;
    }

    @Override
    public int getCount() {
        return stringList.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, final ViewGroup viewGroup) {
        if (view == null) {
            view = View.inflate(mContext, R.layout.language_selector_layout_item, null);
            view.setOnClickListener(new View.OnClickListener() {
            @Override
                public void onClick(View view) {
                    ((ListView) viewGroup).getOnItemClickListener().onItemClick(null, view, (Integer) view.getTag(), -1);
                    selectedIndex=(Integer) view.getTag();
                    notifyDataSetChanged();
                }
            });
        }
        TextView txtviewSubtitle = view.findViewById(R.id.subtitle_txt);
        // Rows are reused, so the subtitle is cleared and hidden before an earlier row's text can
        // show through.
        txtviewSubtitle.setText("");
        txtviewSubtitle.setVisibility(View.GONE);
        if(subtitleList[i]!=null && subtitleList[i].length()>0)
        {
            txtviewSubtitle.setVisibility(View.VISIBLE);
            txtviewSubtitle.setText(subtitleList[i]);
        }
        TextView txtview=view.findViewById(R.id.title_txt);
        txtview.setText(stringList[i]);
        RadioButton radioButton=view.findViewById(R.id.radioButton);
        radioButton.setChecked(false);
        if(selectedIndex == i)
        {
            radioButton.setChecked(true);
        }
        // The tag is set on every bind, so a reused row's click reports its current position, not
        // the one it was first inflated for.
        view.setTag(i);
        return view;
    }
}
