/*
 * Shows lists of string-keyed HashMap rows in one ListView and picks a row style for each kind of
 * screen. Each set*List method stores its list in the shared items field, installs a matching
 * inner adapter, and reattaches the click listener given to the constructor. The adapters read
 * that field live, so the list passed last is the one every adapter draws. The constructor strips
 * dividers, fading edges and the scroll bar, and when headers are given it adds a non-selectable
 * header row before any adapter is set. Row widths come from the hosting ZActBase's density, so
 * the context must be a ZActBase.
 */
package cn.com.evteria.zft.core;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.evteria.zft.R;
import cn.com.evteria.zft.act.ZActBase;

import java.util.HashMap;
import java.util.List;

public class ZListView extends ListView
{
    private Context context;
    /**
     * Set just before each adapter is created, so an adapter only sees null here if a caller
     * passes a null list. In that case getCount throws NullPointerException.
     */
    private List<HashMap<String, Object>> items;
    /**
     * Optional: when it is null, the set*List methods leave any earlier listener in place and
     * attach none.
     */
    private AdapterView.OnItemClickListener itemClickListener;
    private View.OnLongClickListener longClickListener;
    private LayoutInflater inflater;
    private final int maxItems = 20;
    /**
     * Static, so every constructed ZListView overwrites it for all instances. The adapters compute
     * widths from the ZActBase density instead of this field.
     */
    public static float density;
    public static LayoutParams matchParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

    /**
     * onItemClick may be null. headers may be null to skip the header row; otherwise weights needs
     * at least headers.length entries.
     */
    public ZListView(Context context, AdapterView.OnItemClickListener onItemClick,
            String[] headers, float[] weights)
    {
        super(context);
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.itemClickListener = onItemClick;
        // Separators are drawn inside the rows themselves (detail rows add their own line views),
        // so the built-in divider is zeroed.
        this.setDividerHeight(0);
        this.setFadingEdgeLength(0);
        // A transparent cache color hint lets the list's background drawable show through while
        // scrolling, instead of a solid fill.
        this.setCacheColorHint(0x00000000);
        this.setVerticalScrollBarEnabled(false);

        // Read from the application's display metrics. For example, 1.5 on a 240 dpi screen.
        density = this.context.getApplicationContext().getResources()
                .getDisplayMetrics().density;

        // The header is added here, before any set*List call installs an adapter. On older
        // ListView versions, addHeaderView throws if an adapter is already set.
        if (headers != null)
        {
            this.addHeader(headers, weights);
        }
    }

    /**
     * Caches a row's subviews through setTag so recycled rows skip findViewById. Only the fields
     * present in the inflated layout are filled: simple rows set just titleText and arrowIcon, and
     * the rest stay null.
     */
    static class ViewHolder
    {
        TextView titleText;
        TextView contentText;
        TextView priceText;
        TextView extraText1;
        TextView extraText2;
        ImageView arrowIcon;
    }

    /**
     * Backs setLongClickList. getView ignores convertView and inflates a fresh row every call, so
     * the GONE arrow set on the last row never carries over to another position.
     */
    class ThreeColumnAdapter extends BaseAdapter
    {
        private ViewHolder holder;

        public ThreeColumnAdapter(Context context)
        {
        }

        public int getCount()
        {
            return items.size();
        }

        public Object getItem(int position)
        {
            return items.get(position);
        }

        public long getItemId(int position)
        {
            // Every row reports id 0, so the id passed to click listeners does not tell rows
            // apart; callers must use the position.
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent)
        {
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            // 294 dp converted to pixels, for example density 2.0 gives 588 px. The cast throws
            // ClassCastException if the list was built with a context that is not a ZActBase.
            int actWidth = (int) (294 * ((ZActBase) context).density);
            layoutParams.width = actWidth;
            View convertionView = inflater.inflate(R.layout.zlist_three_column_item, null);
            convertionView.setLayoutParams(layoutParams);
            holder = new ViewHolder();
            holder.titleText = (TextView) convertionView
                    .findViewById(R.id.item_title);
            holder.contentText = (TextView) convertionView
                    .findViewById(R.id.item_content);
            holder.priceText = (TextView) convertionView
                    .findViewById(R.id.item_price);
            holder.arrowIcon = (ImageView) convertionView
                    .findViewById(R.id.item_arrow);

            convertionView.setTag(holder);

            // Keys one, two and three must all be present, because a missing key makes get return
            // null and toString throw NullPointerException.
            if (items.size() > 0)
            {
                HashMap<String, Object> data = items.get(position);
                // Three leading spaces indent the title text inside its column.
                holder.titleText.setText("   " + data.get("one").toString());
                holder.contentText.setText(data.get("two").toString());
                holder.priceText.setText(data.get("three").toString());
                if (position == items.size() - 1)
                { // hide arrow icon for the last object
                    holder.arrowIcon.setVisibility(View.GONE);
                }
            }

            return convertionView;
        }
    }

    /**
     * type 3 inflates a layout with title, content, price and arrow. Any other type inflates one
     * with title, price, two extra fields and arrow, so which holder fields are non-null depends
     * on type.
     */
    class TypedItemAdapter extends BaseAdapter
    {
        private ViewHolder holder;
        private int type;

        public TypedItemAdapter(Context context, int type)
        {
            this.type = type;
        }

        public int getCount()
        {
            return items.size();
        }

        public Object getItem(int position)
        {
            return items.get(position);
        }

        public long getItemId(int position)
        {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent)
        {
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            int actWidth = (int) (294 * ((ZActBase) context).density);
            layoutParams.width = actWidth;
            View convertionView = null;
            // A row is inflated and its holder built only when there is no view to recycle;
            // otherwise the holder stored in the recycled view's tag is reused.
            if (convertView == null)
            {
                if (type == 3) {
                    convertionView = inflater.inflate(R.layout.zlist_typed3_item, null);
                    convertionView.setLayoutParams(layoutParams);
                    holder = new ViewHolder();
                    holder.titleText = (TextView) convertionView
                            .findViewById(R.id.item_title);
                    holder.contentText = (TextView) convertionView
                            .findViewById(R.id.item_content);
                    holder.priceText = (TextView) convertionView
                            .findViewById(R.id.item_price);
                    holder.arrowIcon = (ImageView) convertionView
                            .findViewById(R.id.item_arrow);
                    convertionView.setTag(holder);
                }
                else {
                    convertionView = inflater.inflate(R.layout.zlist_typed_item, null);
                    convertionView.setLayoutParams(layoutParams);
                    holder = new ViewHolder();
                    holder.titleText = (TextView) convertionView
                            .findViewById(R.id.item_title);
                    holder.priceText = (TextView) convertionView
                            .findViewById(R.id.item_price);
                    holder.extraText1 = (TextView) convertionView
                            .findViewById(R.id.item_extra1);
                    holder.extraText2 = (TextView) convertionView
                            .findViewById(R.id.item_extra2);
                    holder.arrowIcon = (ImageView) convertionView
                            .findViewById(R.id.item_arrow);
                    convertionView.setTag(holder);
                }
            }
            else
            {
                convertionView = convertView;
                holder = (ViewHolder) convertionView.getTag();
            }

            if (items.size() > 0)
            {
                HashMap<String, Object> data = items.get(position);
                holder.titleText.setText(data.get("one").toString());
                holder.titleText.setMaxLines(2);
                // The highest key present picks the mapping. With keys one to five, price gets
                // three, extra1 four and extra2 five. With one to four, price gets two, extra1
                // three and extra2 four. With one to three, content gets two and price three. With
                // only one and two, just the title is set.
                if (null != data.get("five"))
                {
                    holder.priceText.setText(data.get("three").toString());
                    holder.priceText.setMaxLines(2);
                    holder.extraText1.setText(data.get("four").toString());
                    holder.extraText2.setText(data.get("five").toString());
                }
                else if (null != data.get("four"))
                {
                    holder.priceText.setText(data.get("two").toString());
                    holder.priceText.setMaxLines(2);
                    holder.extraText1.setText(data.get("three").toString());
                    holder.extraText2.setText(data.get("four").toString());
                }
                else if (null != data.get("three"))
                {
                    holder.contentText.setText(data.get("two").toString());
                    holder.priceText.setText(data.get("three").toString());
                }
                if (position == items.size() - 1)
                { // hide arrow icon for the last object
                    holder.arrowIcon.setVisibility(View.GONE);
                }
                else
                { // a recycled row may still have it hidden
                    holder.arrowIcon.setVisibility(View.VISIBLE);
                }
            }

            return convertionView;
        }
    }

    public void setTitleList(List<HashMap<String, Object>> items)
    {
        this.setBackgroundResource(R.drawable.zlist_background);
        this.items = items;
        // The title adapter reads only the title key of each row.
        this.setAdapter(new TitleItemAdapter(this.context));
        if (this.itemClickListener != null)
        {
            this.setOnItemClickListener(itemClickListener);
        }
    }

    /**
     * Recycles rows through convertView and the ViewHolder tag. It fills only the title and sets
     * the arrow visibility for every position.
     */
    class TitleItemAdapter extends BaseAdapter
    {
        private ViewHolder holder;

        public TitleItemAdapter(Context context)
        {
        }

        public int getCount()
        {
            return items.size();
        }

        public Object getItem(int position)
        {
            return items.get(position);
        }

        public long getItemId(int position)
        {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent)
        {
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            int actWidth = (int) (294 * ((ZActBase) context).density);
            layoutParams.width = actWidth;
            View convertionView = null;
            if (convertView == null)
            {
                convertionView = inflater.inflate(R.layout.zlist_title_item, null);
                convertionView.setLayoutParams(layoutParams);
                holder = new ViewHolder();
                holder.titleText = (TextView) convertionView
                        .findViewById(R.id.item_title);
                holder.contentText = (TextView) convertionView
                        .findViewById(R.id.item_content);
                holder.arrowIcon = (ImageView) convertionView
                        .findViewById(R.id.item_arrow);
                convertionView.setTag(holder);
            }
            else
            {
                convertionView = convertView;
                holder = (ViewHolder) convertionView.getTag();
            }

            if (items.size() > 0)
            {
                HashMap<String, Object> data = items.get(position);
                // Only titleText is written; contentText is looked up in the holder but left with
                // its layout text.
                holder.titleText.setText(data.get("title").toString());
                if (position == items.size() - 1)
                { // hide arrow icon for the last object
                    holder.arrowIcon.setVisibility(View.GONE);
                }
                else
                { // a recycled row may still have it hidden
                    holder.arrowIcon.setVisibility(View.VISIBLE);
                }
            }

            return convertionView;
        }
    }

    /**
     * Builds a vertical block: a horizontal row of header TextViews that share the width by
     * weight, then a 1 px line. With weights {1, 2, 1}, the columns take 25%, 50% and 25% of the
     * width.
     */
    public void addHeader(String[] headers, float[] weights)
    {
        LinearLayout layout = new LinearLayout(this.context);
        layout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout parentLevel = new LinearLayout(this.context);
        int type = 0;
        for (String head : headers)
        {
            TextView tmpText = new TextView(this.context);
            tmpText.setText(head);
            tmpText.setTextSize(12f);
            tmpText.setTextColor(this.getResources().getColor(R.color.color_title));
            tmpText.setGravity(Gravity.CENTER);
            // Padding depends on the column index: 10 px on the left for the first header, 15 px
            // for the second, none after. These values are raw pixels, not dp.
            if (type == 0)
            {
                tmpText.setPadding(10, 0, 0, 0);
            }
            if (type == 1)
            {
                tmpText.setPadding(15, 0, 0, 0);
            }
            // Width 0 with a weight lets LinearLayout split the space by ratio. A weights array
            // shorter than headers throws ArrayIndexOutOfBoundsException here.
            parentLevel.addView(tmpText, new LinearLayout.LayoutParams(
                    0,
                    LayoutParams.WRAP_CONTENT,
                    weights[type]));
            type++;
        }
        layout.addView(parentLevel, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                1);
        params.setMargins(2, 0, 5, 0);
        layout.addView(new ZLineView(this.context, R.drawable.zlist_line),
                params);
        // Passing false for isSelectable stops the header from reacting to taps. It still occupies
        // list position 0, so positions handed to the click listener are one ahead of the index
        // into items.
        addHeaderView(layout, null, false);
    }

    /**
     * Shows rows through ThreeColumnAdapter using keys one, two and three. Only the item click
     * listener from the constructor is attached.
     */
    public void setLongClickList(List<HashMap<String, Object>> items)
    {
        this.setBackgroundResource(R.drawable.zlist_background);
        this.items = items;
        this.setAdapter(new ThreeColumnAdapter(this.context));
        if (this.itemClickListener != null)
        {
            this.setOnItemClickListener(itemClickListener);
        }
    }

    /**
     * type is passed to TypedItemAdapter, where 3 selects the title/content/price layout and any
     * other value the title/price/extras layout.
     */
    public void setTypedList(List<HashMap<String, Object>> items, int type) {
        this.setBackgroundResource(R.drawable.zlist_background);
        this.items = items;
        this.setAdapter(new TypedItemAdapter(this.context, type));
        if (this.itemClickListener != null)
        {
            this.setOnItemClickListener(itemClickListener);
        }
    }

    /**
     * Recycles rows like TitleItemAdapter and shows only key one as a title of at most two lines.
     * The stored type is not read in getView.
     */
    class SimpleItemAdapter extends BaseAdapter
    {
        private ViewHolder holder;
        private int type;

        public SimpleItemAdapter(Context context, int type)
        {
            this.type = type;
        }

        public int getCount()
        {
            return items.size();
        }

        public Object getItem(int position)
        {
            return items.get(position);
        }

        public long getItemId(int position)
        {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent)
        {
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            int actWidth = (int) (294 * ((ZActBase) context).density);
            layoutParams.width = actWidth;
            View convertionView = null;
            if (convertView == null)
            {
                convertionView = inflater.inflate(R.layout.zlist_simple_item, null);
                convertionView.setLayoutParams(layoutParams);
                holder = new ViewHolder();
                holder.titleText = (TextView) convertionView
                        .findViewById(R.id.item_title);
                holder.arrowIcon = (ImageView) convertionView
                        .findViewById(R.id.item_arrow);
                convertionView.setTag(holder);
            }
            else
            {
                convertionView = convertView;
                holder = (ViewHolder) convertionView.getTag();
            }

            if (items.size() > 0)
            {
                HashMap<String, Object> data = items.get(position);
                holder.titleText.setText(data.get("one").toString());
                holder.titleText.setMaxLines(2);
                if (position == items.size() - 1)
                { // hide arrow icon for the last object
                    holder.arrowIcon.setVisibility(View.GONE);
                }
                else
                { // a recycled row may still have it hidden
                    holder.arrowIcon.setVisibility(View.VISIBLE);
                }
            }

            return convertionView;
        }
    }

    /**
     * Uses SimpleItemAdapter, which draws key one as each row's title.
     */
    public void setSimpleList(List<HashMap<String, Object>> items, int type)
    {
        this.setBackgroundResource(R.drawable.zlist_background);
        this.items = items;
        this.setAdapter(new SimpleItemAdapter(this.context, type));
        if (this.itemClickListener != null)
        {
            this.setOnItemClickListener(itemClickListener);
        }
    }

    /**
     * Builds each row entirely in code and never reuses convertView. Keys one, two and three feed
     * three text columns, followed by an arrow.
     */
    class DetailItemAdapter extends BaseAdapter
    {
        public DetailItemAdapter(Context context)
        {
        }

        public int getCount()
        {
            return items.size();
        }

        public Object getItem(int position)
        {
            return items.get(position);
        }

        public long getItemId(int position)
        {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent)
        {
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

            int actWidth = (int) (294 * ((ZActBase) context).density);
            layoutParams.width = actWidth;

            LinearLayout parentLevel = new LinearLayout(context);
            parentLevel.setOrientation(LinearLayout.VERTICAL);
            parentLevel.setLayoutParams(layoutParams);
            parentLevel.setBackgroundResource(R.drawable.zlist_detail_bg);

            LinearLayout childLevel = new LinearLayout(context);
            LinearLayout.LayoutParams firstChildParams = new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            parentLevel.addView(childLevel, firstChildParams);

            TextView leftText, middleText, rightText;
            ImageView arrowIcon;

            leftText = new TextView(context);
            leftText.setTextSize(16);
            leftText.setGravity(Gravity.RIGHT);
            leftText.setPadding(0, 10, 0, 10);
            leftText.setTextColor(getResources().getColor(R.color.color_title));
            // The row's weights are 1, 1.3, 1 and 0.2 (total 3.5), so the columns get about 29%,
            // 37%, 29% and 6% of the width.
            LinearLayout.LayoutParams firstItemParams = new LinearLayout.LayoutParams(
                    0, LayoutParams.WRAP_CONTENT, 1f);
            firstItemParams.gravity = Gravity.CENTER_VERTICAL;
            childLevel.addView(leftText, firstItemParams);

            middleText = new TextView(context);
            middleText.setGravity(Gravity.LEFT);

            LinearLayout.LayoutParams secondItemParams = new LinearLayout.LayoutParams(
                    0, LayoutParams.WRAP_CONTENT, 1.3f);
            secondItemParams.gravity = Gravity.CENTER_VERTICAL;
            childLevel.addView(middleText, secondItemParams);

            rightText = new TextView(context);
            rightText.setTextColor(getResources().getColor(R.color.color_title));
            rightText.setGravity(Gravity.RIGHT);
            LinearLayout.LayoutParams thirdItemParams = new LinearLayout.LayoutParams(
                    0, LayoutParams.WRAP_CONTENT, 1);
            thirdItemParams.gravity = Gravity.CENTER_VERTICAL;
            childLevel.addView(rightText, thirdItemParams);

            arrowIcon = new ImageView(context);
            arrowIcon.setImageResource(R.drawable.zlist_arrow);
            LinearLayout.LayoutParams secondChildParams = new LinearLayout.LayoutParams(
                    0, LayoutParams.WRAP_CONTENT, 0.2f);
            secondChildParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            childLevel.addView(arrowIcon, secondChildParams);

            if (items.size() > 0)
            {
                HashMap<String, Object> data = items.get(position);
                leftText.setText("   " + data.get("one").toString());

                // Values two and three go through Html.fromHtml, so font or bold tags in them are
                // rendered and plain text is shown as is.
                middleText.setText(Html.fromHtml(data.get("two").toString()));

                rightText.setText(Html.fromHtml(data.get("three").toString()));

                // INVISIBLE rather than GONE keeps the arrow's 0.2 weight slot, so the columns of
                // rows with and without a value stay aligned.
                if ((data.get("three").toString() == null) || ("".equals(data.get("three").toString())))
                { // hide arrow icon when there is no value
                    arrowIcon.setVisibility(View.INVISIBLE);
                }

                // A separator line goes under every row except the last, because the list divider
                // is zeroed in the constructor.
                if (position != items.size() - 1)
                {
                    LinearLayout.LayoutParams linesParams = new LinearLayout.LayoutParams(
                            LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                    linesParams.setMargins(2, 0, 0, 0);
                    parentLevel.addView(
                            new ZLineView(context, R.drawable.zlist_line),
                            linesParams);
                }
            }

            return parentLevel;
        }
    }

    public void setDetailList(List<HashMap<String, Object>> items)
    {
        this.setBackgroundResource(R.drawable.zlist_background);
        this.items = items;
        this.setAdapter(new DetailItemAdapter(this.context));
        if (this.itemClickListener != null)
        {
            this.setOnItemClickListener(itemClickListener);
        }
    }

    /**
     * Rows come from keys title and content. The price column always shows the fixed text 开通 in
     * the title color. Like ThreeColumnAdapter, it inflates a fresh row on every call.
     */
    class OpenServiceAdapter extends BaseAdapter
    {
        private ViewHolder holder;

        public OpenServiceAdapter(Context context)
        {
        }

        public int getCount()
        {
            return items.size();
        }

        public Object getItem(int position)
        {
            return items.get(position);
        }

        public long getItemId(int position)
        {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent)
        {
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            int actWidth = (int) (294 * ((ZActBase) context).density);
            layoutParams.width = actWidth;
            View convertionView = inflater.inflate(R.layout.zlist_open_item, null);
            convertionView.setLayoutParams(layoutParams);
            holder = new ViewHolder();
            holder.titleText = (TextView) convertionView
                    .findViewById(R.id.item_title);
            holder.contentText = (TextView) convertionView
                    .findViewById(R.id.item_content);
            holder.priceText = (TextView) convertionView
                    .findViewById(R.id.item_price);
            holder.arrowIcon = (ImageView) convertionView
                    .findViewById(R.id.item_arrow);

            convertionView.setTag(holder);

            if (items.size() > 0)
            {
                HashMap<String, Object> data = items.get(position);
                holder.titleText.setText("   "
                        + data.get("title").toString());
                holder.contentText.setText(data.get("content")
                        .toString());
                holder.priceText.setText("开通");
                holder.priceText.setTextColor(getResources().getColor(
                        R.color.color_title));
                if (position == items.size() - 1)
                { // hide arrow icon for the last object
                    holder.arrowIcon.setVisibility(View.GONE);
                }
            }

            return convertionView;
        }
    }

    /**
     * Uses OpenServiceAdapter, which reads keys title and content from each row.
     */
    public void setOpenList(List<HashMap<String, Object>> items)
    {
        this.setBackgroundResource(R.drawable.zlist_background);
        this.items = items;
        this.setAdapter(new OpenServiceAdapter(this.context));
        if (this.itemClickListener != null)
        {
            this.setOnItemClickListener(itemClickListener);
        }
    }
}
