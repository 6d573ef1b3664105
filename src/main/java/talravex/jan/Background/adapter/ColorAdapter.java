/*
 * Shows a list of colors, each row with its id, name, hex value, a swatch drawn as a full-width
 * line or a square, and optionally its red, green and blue parts, and narrows the list by a text
 * query. The constructor keeps a copy of all colors. The inner filter builds a matching sublist
 * from that copy, and publishResults swaps the sublist in as filteredColors and refills the
 * adapter's own list with the same items. getView reads rows by position from filteredColors, so
 * that list and the adapter's count must stay in step.
 */
package talravex.jan.Background.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import talravex.jan.Background.R;
import talravex.jan.Background.colorspace.ColorInfo;
import talravex.jan.Background.models.ColorViewHolder;

public class ColorAdapter extends ArrayAdapter<ColorInfo> {
    private Context context;
    private ColorFilter filter;
    /**
     * Full, unfiltered set of colors; every query is matched against it, never against what is
     * currently shown.
     */
    private ArrayList<ColorInfo> allColors;
    /**
     * Items currently shown; getView indexes into it by row position.
     */
    private ArrayList<ColorInfo> filteredColors;
    /**
     * squareOnly shows a square swatch instead of the colored line in each row; showRgb shows or
     * hides the three component labels.
     */
    private final boolean squareOnly;
    private final boolean showRgb;
    /**
     * Row positions marked as selected; positions never stored read as false.
     */
    private SparseBooleanArray selectedItems;

    /**
     * Last query as typed; normalizedText holds the same query with accents stripped.
     * performFiltering writes both, and publishResults reads filterText to tell an empty query
     * apart from a query with no matches.
     */
    public String filterText = "";
    public String normalizedText = "";

    public ColorAdapter(Context context, int resource, ArrayList<ColorInfo> colors, boolean squareOnly, boolean showRgb) {
        super(context, resource, colors);

        this.context = context;
        // filteredColors starts as the same list passed to super, which clear() and add() later
        // change; allColors is a separate copy so the full set survives those changes.
        this.filteredColors = colors;
        this.allColors = new ArrayList<ColorInfo>();
        this.allColors.addAll(filteredColors);
        this.squareOnly = squareOnly;
        this.showRgb = showRgb;

        selectedItems = new SparseBooleanArray();
    }

    @Override
    public Filter getFilter() {
        // Created on the first request and reused after that, so every query goes through one
        // filter instance.
        if (filter == null) {
            filter = new ColorFilter();
        }
        return filter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ColorViewHolder holder;
        // A row view is inflated only when there is none to recycle; its child views are looked up
        // once and kept in the holder stored as its tag.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.item_row, null);

            holder = new ColorViewHolder();

            holder.itemLayout = (LinearLayout)convertView.findViewById(R.id.itemLayout);
            holder.line = (LinearLayout)convertView.findViewById(R.id.line);
            holder.squareLayout = (FrameLayout)convertView.findViewById(R.id.squareLayout);
            holder.square = convertView.findViewById(R.id.square);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.hex = (TextView) convertView.findViewById(R.id.hex);
            holder.redRGB = (TextView)convertView.findViewById(R.id.redRGB);
            holder.greenRGB = (TextView)convertView.findViewById(R.id.greenRGB);
            holder.blueRGB = (TextView)convertView.findViewById(R.id.blueRGB);
            holder.id = (TextView)convertView.findViewById(R.id.id);

            convertView.setTag(holder);

        }
        else {
            // Recycled row: reuse the views found when it was first inflated.
            holder = (ColorViewHolder)convertView.getTag();
        }

        // Both visibility states are set every time, because a recycled row keeps whatever state
        // the previous item left.
        if (squareOnly) {
            holder.line.setVisibility(View.GONE);
            holder.squareLayout.setVisibility(View.VISIBLE);
        }
        else {
            holder.line.setVisibility(View.VISIBLE);
            holder.squareLayout.setVisibility(View.GONE);
        }

        if (showRgb) {
            holder.redRGB.setVisibility(View.VISIBLE);
            holder.greenRGB.setVisibility(View.VISIBLE);
            holder.blueRGB.setVisibility(View.VISIBLE);
        }
        else {
            holder.redRGB.setVisibility(View.GONE);
            holder.greenRGB.setVisibility(View.GONE);
            holder.blueRGB.setVisibility(View.GONE);
        }

        holder.id.setText("" + filteredColors.get(position).getColorId());
        holder.name.setText(filteredColors.get(position).getName());
        holder.hex.setText("" + filteredColors.get(position).getHex());
        // Color.parseColor accepts forms such as #RRGGBB and throws IllegalArgumentException on a
        // hex string it cannot parse.
        holder.line.setBackgroundColor(Color.parseColor(filteredColors.get(position).getHex()));
        holder.square.setBackgroundColor(Color.parseColor(filteredColors.get(position).getHex()));
        // Html.fromHtml renders each component value in bold after its letter, e.g. R followed by
        // a bold 255.
        holder.redRGB.setText(Html.fromHtml("R <b>" + filteredColors.get(position).getRed() + "</b>"));
        holder.greenRGB.setText(Html.fromHtml("G <b>" + filteredColors.get(position).getGreen() + "</b>"));
        holder.blueRGB.setText(Html.fromHtml("B <b>" + filteredColors.get(position).getBlue() + "</b>"));

        // The highlight depends only on position, so it follows the row slot in the current
        // filtered list, not a particular color.
        if (selectedItems.get(position)) {
            holder.itemLayout.setBackgroundResource(R.drawable.item_selected_drawable);
        }
        else {
            holder.itemLayout.setBackgroundResource(R.drawable.item_drawable_fake);
        }

        return convertView;
    }

    private class ColorFilter extends Filter {

        /**
         * Maps only the listed accented letters, upper and lower case, to plain lowercase letters;
         * other characters pass through unchanged, e.g. Červená becomes cervena.
         */
        private String removeAccents(String text) {
            return text.replaceAll("[Ááâã]", "a")
                    .replaceAll("[Čč]", "c")
                    .replaceAll("[Ďď]", "d")
                    .replaceAll("[Ééě]", "e")
                    .replaceAll("[Íí]", "i")
                    .replaceAll("[ĽĹľĺ]", "l")
                    .replaceAll("[Ňň]", "n")
                    .replaceAll("[Óóô]", "o")
                    .replaceAll("[Ŕŕř]", "r")
                    .replaceAll("[Ššś]", "s")
                    .replaceAll("[Úú]", "u")
                    .replaceAll("[Ýý]", "y")
                    .replaceAll("[Žž]", "z");
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Android runs performFiltering off the UI thread; these two fields carry the query
            // over to publishResults.
            filterText = constraint.toString();
            normalizedText = removeAccents(constraint.toString());
            FilterResults results = new FilterResults();

            //If there's nothing to filter on, return the original data for your list
            if (filterText == null || filterText.length() == 0) {
                results.values = allColors;
                results.count = allColors.size();
            }
            else
            {
                // A color is kept if its lower-cased name or hex contains the query or its
                // accent-free form. For example, the query Čer matches a color named Cervena
                // through normalizedText, and ff matches #FF0000 through the hex. The tests are
                // chained with else, so each color is added at most once.
                ArrayList<ColorInfo> filterList = new ArrayList<ColorInfo>();
                for (int i = 0; i < allColors.size(); i++) {
                    if (allColors.get(i).getName().toLowerCase(Locale.getDefault()).contains(filterText.toLowerCase()))
                    {
                        filterList.add(allColors.get(i));
                    }
                    else if (allColors.get(i).getName().toLowerCase(Locale.getDefault()).contains(normalizedText.toLowerCase()))
                    {
                        filterList.add(allColors.get(i));
                    }
                    else if (allColors.get(i).getHex().toLowerCase(Locale.getDefault()).contains(filterText.toLowerCase()))
                    {
                        filterList.add(allColors.get(i));
                    }
                    else if (allColors.get(i).getHex().toLowerCase(Locale.getDefault()).contains(normalizedText.toLowerCase()))
                    {
                        filterList.add(allColors.get(i));
                    }

                    results.values = filterList;
                    results.count = filterList.size();
                }
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // No matches for a non-empty query: show an empty list.
            if(results.count == 0 && filterText.length() != 0) {
                clear();
                // a new list: after an empty query filteredColors is allColors, which must not shrink
                filteredColors = new ArrayList<ColorInfo>();

                notifyDataSetChanged();

                for (int i = 0, l = filteredColors.size(); i < l; i++)
                {
                    add(filteredColors.get(i));
                    notifyDataSetInvalidated();
                }
            }
            else if (results.count == 0) {
                clear();
                filteredColors = allColors;

                notifyDataSetChanged();

                for (int i = 0, l = filteredColors.size(); i < l; i++)
                {
                    add(filteredColors.get(i));
                    notifyDataSetInvalidated();
                }
            }
            else {
                // The usual case, which includes an empty query over a non-empty set: adopt the
                // result list and copy its items into the adapter's own list so getCount matches
                // filteredColors.
                clear();
                filteredColors = (ArrayList<ColorInfo>)results.values;

                notifyDataSetChanged();

                for (int i = 0, l = filteredColors.size(); i < l; i++)
                {
                    add(filteredColors.get(i));
                    notifyDataSetInvalidated();
                }
            }
        }
    }
}
