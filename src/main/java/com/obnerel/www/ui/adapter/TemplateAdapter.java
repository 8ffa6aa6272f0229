/*
 * Displays template cards in a RecyclerView. onCreateViewHolder and onBindViewHolder forward to
 * createHolder, which inflates item_loushu, and to bindHolder, which fills in the name, usage
 * count, corner badge, cover and points label for the template at that position. The list belongs
 * to the adapter: setTemplates replaces its contents, clearTemplates empties it, and both refresh
 * the view. The item click listener must be set before holders are created, because each holder
 * attaches its click handler only when it is constructed.
 */
package com.obnerel.www.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvafen.library.core.event.EventHub;
import com.galvafen.library.core.event.extend.OnSingleClickListener;
import com.galvafen.library.util.StringUtils;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.R;
import com.obnerel.www.entity.LoushuTemplateData;
import com.obnerel.www.event.FirstEdit;
import com.obnerel.www.util.PhotoLoader;

import java.util.ArrayList;
import java.util.List;

public class TemplateAdapter extends RecyclerView.Adapter {
    private Context context;
    private Logger logger = LoggerFactory.getLogger(TemplateAdapter.class);
    private List<LoushuTemplateData.Template> templates = new ArrayList<>();
    private OnRecyclerViewItemClickListener clickListener;
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view);
    }
    /**
     * Starts true and is cleared on the first bind of position 0, so FirstEdit is posted once for
     * the adapter's lifetime, even after the list is replaced or cleared.
     */
    private boolean firstLoad=true;
    public TemplateAdapter(Context context) {
        this.context = context;
    }

    public LoushuTemplateData.Template getTemplate(int position) {
        return templates.get(position);
    }

    public DataHolder createHolder(ViewGroup viewGroup, int type) {
        // Inflates with no parent, so the inflater does not apply layout params declared on the
        // item root.
        return new DataHolder(View.inflate(context, R.layout.item_loushu, null));
    }

    /**
     * Returns the adapter's own list, so changes made through it skip notifyDataSetChanged.
     */
    public List<LoushuTemplateData.Template> getTemplates() {
        return templates;
    }



    public class DataHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView viewsView;
        private ImageView bookImage;
        private TextView jifenView;
        private ImageView jifenImage;
        private View jifenLayout;
        private ImageView tabImage;
        public DataHolder(View itemView) {
            super(itemView);
            initViews(itemView);
            bindClick(itemView);
        }

        private void initViews(View itemView) {
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            viewsView = (TextView) itemView.findViewById(R.id.tv_views);
            bookImage = (ImageView) itemView.findViewById(R.id.iv_housebook);
            tabImage=(ImageView)itemView.findViewById(R.id.iv_tab);
            jifenLayout=itemView.findViewById(R.id.icu_jifen);
            jifenView= (TextView) jifenLayout.findViewById(R.id.tv_jifen);
            jifenImage= (ImageView) jifenLayout.findViewById(R.id.iv_jifen);
        }

        private void bindClick(final View itemView) {
            // A holder built while no listener is set keeps no click handler, even if a listener
            // is set later; the listener receives the whole item view, not the tapped child.
            if (clickListener != null) {
                itemView.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        clickListener.onItemClick(itemView);
                    }
                });
            }
        }
    }

    public void bindHolder(DataHolder holder, int position) {
        LoushuTemplateData.Template template = getTemplate(position);
        if (null != template) {
            holder.nameView.setText(template.getNiName());
            holder.viewsView.setText("已有" + template.getViews() + "人使用");

            //设置角标
           holder.tabImage.setVisibility(View.GONE);
            // The badge was hidden just above because holders are recycled; a holder that showed
            // an icon for an earlier item would otherwise keep it.
            if (StringUtils.isNotEmpty(template.getIcon())){
                holder.tabImage.setVisibility(View.VISIBLE);
                PhotoLoader.loadUrl(context,template.getIcon(),holder.tabImage);
            }
            // Any non-null URL, even an empty one, turns the name red.
            if (template.getUrl() != null) {
                holder.nameView.setTextColor(Color.RED);
            }
            // Prefers image over cover: an image of "" with a cover of "c.jpg" loads "c.jpg".
            String image = StringUtils.isEmpty(template.getImage()) ? template.getCover() : template.getImage();
            PhotoLoader.loadCropped(context, R.drawable.ic_default_book, image, holder.bookImage);
            PhotoLoader.loadUrl(context,""+template.getIcon(),holder.tabImage);
            //process this when first bind
            if(firstLoad&&position==0){
                // Only the very first bind of position 0 reaches here, handing the first card's
                // cover view to subscribers of FirstEdit.
                firstLoad=false;
                EventHub.post(new FirstEdit(holder.bookImage));
            }
          // Points label: "0" or "" hides it. Any other value shows it, so "50" with is_exchange 0
          // shows the points icon and "50积分", while a nonzero is_exchange hides the icon and shows
          // the redeemed text.
          if(template.getJifen().equals("0")||template.getJifen().equals("")){
              holder.jifenLayout.setVisibility(View.GONE);
          }else{
              holder.jifenLayout.setVisibility(View.VISIBLE);
              if(template.getIs_exchange()==0){
                  //未兑换
                  holder.jifenImage.setVisibility(View.VISIBLE);
                  holder.jifenView.setText(template.getJifen()+"积分");
              }else{
                  holder.jifenImage.setVisibility(View.GONE);
                  holder.jifenView.setText("已兑换");
              }

          }

        }
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setTemplates(List<LoushuTemplateData.Template> templateList) {
        // Null or empty input is ignored and the old items stay, so use clearTemplates to empty
        // the list; the items are copied into the adapter's own list.
        if (templateList != null && templateList.size() > 0) {
            templates.clear();
            templates.addAll(templateList);
            notifyDataSetChanged();
        }
    }

    public void clearTemplates() {
        // Skips the refresh when the list is already empty.
        if (templates != null && templates.size() > 0) {
            templates.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * 获取Item总数量
     */
    @Override
    public int getItemCount() {
        return templates.size();
    }

    /**
     * 绑定View，在这里设置数据
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Every holder comes from createHolder, so the cast to DataHolder holds.
        bindHolder((DataHolder) viewHolder, i);
    }

    /**
     * 创建View
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }


}
