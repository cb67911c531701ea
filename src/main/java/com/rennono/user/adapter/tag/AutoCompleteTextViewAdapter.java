/*
 * Backs an AutoCompleteTextView that suggests either community or city entries, chosen by the Type
 * given to the constructor. The full list is kept in tempData, and getFilter builds a filter that
 * scans it by name and swaps the filtered list into data, which getCount, getItem and getView read
 * from. Each row's container forwards clicks to this adapter, which hands the row's bean to the
 * hosting CommunityActivity or CityPikerActivity.
 */
package com.rennono.user.adapter.tag;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import cn.calnelor.baselibrary.util.DistanceFormat;
import cn.calnelor.physics.R;

import com.rennono.user.activity.CityPikerActivity;
import com.rennono.user.activity.CommunityActivity;
import com.rennono.user.beanV2.sysCommunity_nearby;
import com.rennono.user.beanV2.sysRegion_listByType;

import java.util.ArrayList;
import java.util.List;

public class AutoCompleteTextViewAdapter extends BaseAdapter implements Filterable, View.OnClickListener {

    /**
     * Picks the row layout and the bean class that elements of the data list are cast to; the list
     * must hold only beans of the matching class.
     */
    public enum Type {

        COMMUITY(com.rennono.user.R.layout.view_community_select_item), CITY_PICKER(com.rennono.user.R.layout.view_city_piker_item);

        int resource;

        Type(int resource) {
                this.resource = resource;
        }


    }


    /**
     * Unfiltered source list; it starts as the same list reference as data, and stays unchanged
     * when filtering replaces data.
     */
    private List<Object> tempData;

    @Override
    public Filter getFilter() {
        Filter myFilter = new Filter() {

            //返回过滤的结果
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                //创建FilterResults对象
                FilterResults filterResults = new FilterResults();
                List<Object> list = new ArrayList<>();

                if (charSequence != null && charSequence.toString().trim().length() > 0) {
                    switch (type) {
                        case COMMUITY:
                            for (int i = 0; i < tempData.size(); i++) {
                                sysCommunity_nearby tempValue = (sysCommunity_nearby) tempData.get(i);
                                if (tempValue.getName().contains(charSequence)) {
                                    list.add(tempValue);
                                }
                            }
                            break;

                        case CITY_PICKER:
                            for (int i = 0; i < tempData.size(); i++) {
                                sysRegion_listByType tempValue = (sysRegion_listByType) tempData.get(i);
                                if (tempValue.getName().contains(charSequence)) {
                                    list.add(tempValue);
                                }
                            }
                            break;
                    }

                }

                filterResults.values = list;
                filterResults.count = list.size();

                return filterResults;
            }

            //用来改变搜索结果
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The cast holds because performFiltering always returns an ArrayList; after this,
                // data no longer shares a reference with tempData.
                data = (ArrayList<Object>) filterResults.values;
                //刷新
                notifyDataSetChanged();
            }
        };
        return myFilter;
    }

    private static final String TAG = AutoCompleteTextViewAdapter.class.getSimpleName();

    LayoutInflater inflater;
    private List<Object> data;
    private Context context;
    private Type type;

    public AutoCompleteTextViewAdapter(Context context, List<Object> data, Type type) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.type = type;
        this.data = data;
        this.tempData = data;
    }

    @Override
    public int getCount() {
        return null == data ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return this.data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions are used as ids, so ids refer to the currently filtered list, not to the
        // source list.
        return position;
    }

    private DistanceFormat formatDistance = new DistanceFormat();

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolderCommunity communityHolder;
        ViewHolderCityPiker cityHolder;

        // Uses the view-holder pattern: a holder is built when a row is first inflated and stored
        // as the view's tag, and recycled rows fetch it again. The bean is rebound on every call
        // so a recycled row reports the item now at this position.
        switch (type) {
            case COMMUITY:
                if (null == convertView) {
                    convertView = this.inflater.inflate(type.resource, parent, false);
                    communityHolder = new ViewHolderCommunity();
                    communityHolder.communityTV = convertView.findViewById(R.id.tv);
                    communityHolder.parentCL = convertView.findViewById(R.id.parentCL);
                    // Row clicks are taken by this container's listener, because isEnabled reports
                    // every row as disabled.
                    communityHolder.parentCL.setClickable(true);
                    communityHolder.parentCL.setOnClickListener(this);
                    convertView.setTag(communityHolder);
                } else {
                    communityHolder = (ViewHolderCommunity) convertView.getTag();
                }
                communityHolder.bean = (sysCommunity_nearby) data.get(position);
                communityHolder.communityTV.setText(communityHolder.bean.getName());
                break;

            case CITY_PICKER:
                if (null == convertView) {
                    convertView = this.inflater.inflate(type.resource, parent, false);
                    cityHolder = new ViewHolderCityPiker();
                    cityHolder.bean = (sysRegion_listByType) data.get(position);
                    cityHolder.tv = convertView.findViewById(R.id.tv);
                    cityHolder.parentCL = convertView.findViewById(R.id.parentCL);
                    cityHolder.parentCL.setClickable(true);
                    cityHolder.parentCL.setOnClickListener(this);
                    convertView.setTag(cityHolder);
                } else {
                    cityHolder = (ViewHolderCityPiker) convertView.getTag();
                }

                cityHolder.bean = (sysRegion_listByType) data.get(position);
                cityHolder.tv.setText(cityHolder.bean.getName());
                break;
        }


        return convertView;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Returning false disables the list's own item selection, so choosing a row goes only
        // through onClick.
        return false;
    }

    class ViewHolderCommunity {
        sysCommunity_nearby bean;
        TextView communityTV;
        ConstraintLayout parentCL;
    }

    /**
     * Reads the holder from the clicked view's tag and passes its bean to the hosting activity,
     * chosen by the runtime class of the constructor's context. Any other context class leaves the
     * click with no effect.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {

            case R.id.parentCL:

                if (context instanceof CommunityActivity) {
                    ((CommunityActivity) context).communityChange(((ViewHolderCommunity) view.getTag()).bean);
                } else if (context instanceof CityPikerActivity) {
                    ((CityPikerActivity) context).onCityChange(((ViewHolderCityPiker) view.getTag()).bean);
                }

                break;
        }

    }

    class ViewHolderCityPiker {
        sysRegion_listByType bean;
        TextView tv;
        ConstraintLayout parentCL;
    }

}
