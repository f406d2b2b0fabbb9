package com.lljjcoder.citypickerview.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for CityPicker (com.liji:citypickerview): a dialog at the bottom of the screen with a
 * title bar (cancel, title, confirm) over three lists, province, city and district, filled from
 * CityData. Confirm hands the listener province, city, district and the district's zip code.
 */
public class CityPicker {

    public interface OnCityItemClickListener {
        void onSelected(String... citySelected);

        void onCancel();
    }

    private final Builder options;
    private final Dialog dialog;
    private final ListView provinceList, cityList, districtList;
    private OnCityItemClickListener listener;

    private CityPicker(final Builder options) {
        this.options = options;
        Context context = options.context;
        float dp = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setBackgroundColor(Color.parseColor(options.titleBackgroundColor));
        TextView cancel = barText(context, context.getString(android.R.string.cancel), options.cancelTextColor, dp);
        TextView title = barText(context, options.title, options.titleTextColor, dp);
        TextView confirm = barText(context, context.getString(android.R.string.ok), options.confirmTextColor, dp);
        titleBar.addView(cancel);
        titleBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        titleBar.addView(confirm);
        root.addView(titleBar);

        LinearLayout lists = new LinearLayout(context);
        provinceList = addList(lists);
        cityList = addList(lists);
        districtList = addList(lists);
        districtList.setVisibility(options.onlyShowProvinceAndCity ? View.GONE : View.VISIBLE);
        // the lists show visibleItemsCount rows of 48dp
        root.addView(lists, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (options.visibleItemsCount * 48 * dp)));

        List<String> provinces = new ArrayList<>();
        for (String line : CityData.PROVINCES) {
            provinces.add(line.split("\\|")[0]);
        }
        fill(provinceList, provinces, options.province);
        fillCities(options.city, options.district);
        provinceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                fillCities(null, null);
            }
        });
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                fillDistricts(null);
            }
        });

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                listener.onCancel();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] district = districts()[districtList.getCheckedItemPosition()].split(" ");
                dialog.dismiss();
                listener.onSelected(checked(provinceList), checked(cityList), district[0], district[1]);
            }
        });
    }

    public void show() {
        dialog.show();
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    /** The checked province's entries after the province name: "city:districts". */
    private String[] cities() {
        String[] parts = CityData.PROVINCES[provinceList.getCheckedItemPosition()].split("\\|");
        String[] cities = new String[parts.length - 1];
        System.arraycopy(parts, 1, cities, 0, cities.length);
        return cities;
    }

    /** The checked city's districts as "district zip". */
    private String[] districts() {
        return cities()[cityList.getCheckedItemPosition()].split(":")[1].split(",");
    }

    private void fillCities(String city, String district) {
        List<String> names = new ArrayList<>();
        for (String c : cities()) {
            names.add(c.split(":")[0]);
        }
        fill(cityList, names, city);
        fillDistricts(district);
    }

    private void fillDistricts(String district) {
        List<String> names = new ArrayList<>();
        for (String d : districts()) {
            names.add(d.split(" ")[0]);
        }
        fill(districtList, names, district);
    }

    /** Shows the items and checks the one named, or the first. */
    private void fill(ListView list, List<String> items, String selected) {
        list.setAdapter(new ArrayAdapter<String>(options.context,
                android.R.layout.simple_list_item_activated_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setTextColor(options.textColor);
                row.setGravity(Gravity.CENTER);
                row.setPadding(options.itemPadding, options.itemPadding, options.itemPadding, options.itemPadding);
                return row;
            }
        });
        int index = Math.max(0, items.indexOf(selected));
        list.setItemChecked(index, true);
        list.setSelection(index);
    }

    private static String checked(ListView list) {
        return (String) list.getItemAtPosition(list.getCheckedItemPosition());
    }

    private static ListView addList(LinearLayout parent) {
        ListView list = new ListView(parent.getContext());
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        parent.addView(list, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return list;
    }

    private static TextView barText(Context context, String text, String color, float dp) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.parseColor(color));
        view.setGravity(Gravity.CENTER);
        view.setPadding((int) (16 * dp), (int) (12 * dp), (int) (16 * dp), (int) (12 * dp));
        return view;
    }

    public static class Builder {
        private final Context context;
        private String title, titleBackgroundColor, titleTextColor, confirmTextColor, cancelTextColor;
        private String province, city, district;
        private int textColor, visibleItemsCount, itemPadding;
        private boolean onlyShowProvinceAndCity;

        /**
         * Options that are never set stay null, 0 or false here, while the library's builder
         * starts from its own defaults.
         */
        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        /** Colours are "#rrggbb" strings. */
        public Builder titleBackgroundColor(String color) {
            titleBackgroundColor = color;
            return this;
        }

        public Builder titleTextColor(String color) {
            titleTextColor = color;
            return this;
        }

        public Builder confirTextColor(String color) {
            confirmTextColor = color;
            return this;
        }

        public Builder cancelTextColor(String color) {
            cancelTextColor = color;
            return this;
        }

        /** The province, city and district checked first; an unknown name checks the first entry. */
        public Builder province(String province) {
            this.province = province;
            return this;
        }

        public Builder city(String city) {
            this.city = city;
            return this;
        }

        public Builder district(String district) {
            this.district = district;
            return this;
        }

        public Builder textColor(int color) {
            textColor = color;
            return this;
        }

        /** The lists do not wrap round, so the three cyclic options change nothing here. */
        public Builder provinceCyclic(boolean cyclic) {
            return this;
        }

        public Builder cityCyclic(boolean cyclic) {
            return this;
        }

        public Builder districtCyclic(boolean cyclic) {
            return this;
        }

        public Builder visibleItemsCount(int count) {
            visibleItemsCount = count;
            return this;
        }

        /** Padding of each row, in pixels. */
        public Builder itemPadding(int padding) {
            itemPadding = padding;
            return this;
        }

        public Builder onlyShowProvinceAndCity(boolean only) {
            onlyShowProvinceAndCity = only;
            return this;
        }

        public CityPicker build() {
            return new CityPicker(this);
        }
    }
}
