/*
 * Drives the discover screen's outer list, where each row is a DiscoverModel drawn as a banner
 * carousel, a one-image card, or a two- or three-column grid backed by a nested
 * DiscoverLineItemAdapter. getItemViewType derives the row style from the model's column and
 * pic-type strings, onCreateViewHolder inflates the matching layout and onBindViewHolder fills it.
 * Taps from the banner, the nested grids and the more links go to one OnItemClickListener, and
 * banner page changes push a color to the BannerPageInterface, so both must be set before the user
 * interacts. The banner reference is captured on bind, so the pause and resume helpers act only
 * after a banner row has been bound.
 */
package com.torvoria.magicear.book.huawei.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torvoria.magicear.book.huawei.Bean.BookModel;
import com.torvoria.magicear.book.huawei.Bean.DiscoverGridDecoration;
import com.torvoria.magicear.book.huawei.Bean.DiscoverModel;
import com.torvoria.magicear.book.huawei.Holder.DiscoverLineThreeItemHolder;
import com.torvoria.magicear.book.huawei.Holder.DiscoverOneImageHolder;
import com.torvoria.magicear.book.huawei.Holder.DiscoverRecycleHolder;
import com.torvoria.magicear.book.huawei.Interface.BannerPageInterface;
import com.torvoria.magicear.book.huawei.Interface.OnItemClickListener;
import com.torvoria.magicear.book.huawei.R;
import com.torvoria.magicear.book.huawei.Tools.GlideRoundedCornersTransform;
import com.torvoria.magicear.book.huawei.Tools.MagicEarSDK;
import com.torvoria.magicear.book.huawei.Tools.Views.SpaceItemDecoration;
import com.torvoria.magicear.book.huawei.Tools.Views.bannerviewpager.BannerViewPager;
import com.torvoria.magicear.book.huawei.Tools.Views.bannerviewpager.ImageLoaderInterface;

import java.util.List;

/**
 * 发现界面RecyclerView的adapter
 */
public class DiscoverRecycleAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Raw list of DiscoverModel rows; reloadData swaps the reference rather than copying, and each
     * bind casts the entry.
     */
    private List list;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Set in onBindViewHolder for the banner row and null until then, so stopBanner, OnPause,
     * OnResum and distory do nothing before the first banner bind.
     */
    private BannerViewPager banner;
    private BannerPageInterface pageInterface;
    /**
     * Holds the nested adapter last bound for the row titled 猜你喜欢, and is replaced on every rebind
     * of that row.
     */
    private DiscoverLineItemAdapter updateAdapter = null; // 专门为“猜你喜欢”使用

    private SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(20);

    public DiscoverRecycleAdapter(Context context) {
        this.context = context;
    }

    public DiscoverRecycleAdapter(Context context, List list) {
        this.context = context;
        this.list = list;
    }

    public void reloadData(List list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    /**
     * Same switch as OnPause (true) and OnResum (false).
     */
    public void stopBanner(boolean stop) {
        if (null != banner) {
            // 为true就是暂停
            banner.setAutoPlay(!stop);
        }
    }

    /**
     * Removes the banner's child views but keeps the reference, so later autoplay calls still
     * reach the same view.
     */
    public void distory() {
        if (null != banner) {
            banner.removeAllViews();
        }
    }

    public void setPageInterface(BannerPageInterface pageInterface) {
        this.pageInterface = pageInterface;
    }

    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view types come from getItemViewType: 0 banner, 1 two-column, 2 three-column, 4
        // one-image. Types 1 and 2 share the discover_item layout and differ only in how they are
        // bound.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.discover_banner_item, parent, false);
            return new BannerHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.discover_item, parent, false);
            return new DiscoverRecycleHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.discover_item, parent, false);
            return new DiscoverRecycleHolder(view);
        } else if (viewType == 4) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.discover_item_one_image, parent, false);
            return new DiscoverOneImageHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.discover_recycle_line_three_item, parent, false);
            return new DiscoverLineThreeItemHolder(view);
        }
    }

    // 停止轮播
    public void OnPause() {
        if (null != banner) {
            banner.setAutoPlay(false);
        }
    }

    // 重新开始轮播
    public void OnResum() {
        if (null != banner) {
            banner.setAutoPlay(true);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The row's type decides which holder class the cast below expects; it matches because
        // onCreateViewHolder used the same type.
        int viewType = holder.getItemViewType();
        final DiscoverModel model = (DiscoverModel) list.get(position);
        // banner
        if (viewType == 0) {
            BannerHolder bannerHolder = (BannerHolder) holder;
            final List bannerList = model.getData();
            // Stores the bound banner so the pause, resume and stop helpers can reach it.
            banner = bannerHolder.bannerViewPager;
            // Each banner page image is loaded with Glide, with ic_place on failure; autoplay
            // restarts on every bind and titles are hidden.
            banner.setData(bannerList, new ImageLoaderInterface() {
                @Override
                public void displayImage(Context context, Object path, ImageView imageView) {
                    Glide.with(context).load(path).error(R.mipmap.ic_place)
                            .into(imageView);
                }
            }).setPageTransformer(null)
                    .setAutoPlay(true)
                    .setOnBannerItemClickListener(new BannerViewPager.OnBannerItemClickListener() {
                        @Override
                        public void OnPageViewChange(int position) {
                            // With one page no color is sent. Otherwise page 0 and page 1 each get
                            // their own fixed color, every later page shares a third one, and the
                            // color is passed as an int from Color.parseColor.
                            if (bannerList.size() > 1){
                                String color;
                                if (position == 0) {
                                    color = "#1e4a90";
                                } else if (position == 1) {
                                    color = "#3fb171";
                                } else {
                                    color = "#013162";
                                }
                                pageInterface.getMassToneAttune(Color.parseColor(color));
                            }
                        }

                        @Override
                        public void OnClickLister(View view, int position) {
                            // Passes the whole banner list and the tapped page index, so the
                            // listener picks the entry itself.
                            mOnItemClickListener.onBannerClick(bannerList, position);
                        }
                    }).setHaveTitle(false);
            // Needs at least one entry in the banner data; the first entry's pic is handed to
            // MagicEarSDK.asBitmap with this adapter's context.
            BookModel bookModel = (BookModel) bannerList.get(0);
            MagicEarSDK.getInstance().asBitmap(bookModel.pic, context);

        } else if (viewType == 2) {
            // 三图
            DiscoverRecycleHolder recycleLineThreeHolder = (DiscoverRecycleHolder) holder;
            // A fresh grid manager and nested adapter are made on every bind, so a recycled holder
            // never keeps the previous row's items.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
            recycleLineThreeHolder.recyclerView.setLayoutManager(gridLayoutManager);
            final List list = model.getData();
            recycleLineThreeHolder.textView.setText(model.getZh_name());
            final DiscoverLineItemAdapter lineItemAdapter =
                    new DiscoverLineItemAdapter(list, 3, context);
            // “猜你喜欢”不显示“更多”入口
            if (model.getZh_name().equals("猜你喜欢")) {
                recycleLineThreeHolder.more_linear.setVisibility(View.GONE);
                updateAdapter = lineItemAdapter;
            } else {
                recycleLineThreeHolder.more_linear.setVisibility(View.VISIBLE);
            }
            recycleLineThreeHolder.recyclerView.setAdapter(lineItemAdapter);
            // 添加间距
            if (recycleLineThreeHolder.recyclerView.getItemDecorationCount() == 0) {
                DiscoverGridDecoration discoverGridDecoration = new DiscoverGridDecoration();
                recycleLineThreeHolder.recyclerView.addItemDecoration(discoverGridDecoration);
            }
            lineItemAdapter.setmOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The nested view argument is dropped; the outer listener gets this row's data
                    // list and the index inside it.
                    mOnItemClickListener.onItemClick(list, position);
                }

                @Override
                public void onBannerClick(List list, int position) {}

                @Override
                public void onItemClick(List list, int position) {
                }

                @Override
                public void moreClick(int position, int page) {
                }
            });
            recycleLineThreeHolder.more_linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is the outer row index captured at bind time; page is always sent
                    // as 0.
                    mOnItemClickListener.moreClick(position, 0);
                }
            });
        } else if (viewType == 1) {
            // 两图对齐
            DiscoverRecycleHolder recycleHolder = (DiscoverRecycleHolder) holder;
            recycleHolder.textView.setText(model.getZh_name());
            final List datas = model.getData();
            // Column counts 2 and 4 both use a two-column grid. The inner adapter in type 2 mode
            // shows at most 2 items.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
            recycleHolder.recyclerView.setLayoutManager(gridLayoutManager);
            DiscoverLineItemAdapter lineItemAdapter = new DiscoverLineItemAdapter(datas, 2, context);
            recycleHolder.recyclerView.setAdapter(lineItemAdapter);
            lineItemAdapter.setmOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Same forwarding as the three-column row: the row's data plus the index
                    // within it.
                    mOnItemClickListener.onItemClick(datas, position);
                }

                @Override
                public void onBannerClick(List list, int position) {}

                @Override
                public void onItemClick(List list, int position) {}

                @Override
                public void moreClick(int position, int page) {}
            });
            // 添加间距
            if (recycleHolder.recyclerView.getItemDecorationCount() == 0) {
                DiscoverGridDecoration discoverGridDecoration = new DiscoverGridDecoration();
                recycleHolder.recyclerView.addItemDecoration(discoverGridDecoration);
            }
            recycleHolder.more_linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Visibility of the more link is never set for this row type, so it keeps the
                    // layout's default.
                    mOnItemClickListener.moreClick(position, 0);
                }
            });
        } else if(viewType == 4){
            // 一图
            DiscoverOneImageHolder imageHolder = (DiscoverOneImageHolder) holder;
            final List<BookModel> data = model.getData();
            // Only the first book is shown, so the row needs at least one entry.
            BookModel firstBook = data.get(0);
            Glide.with(imageHolder.itemView)
                    .load(firstBook.pic)
                    .error(R.mipmap.ic_place)
                    .transform(new GlideRoundedCornersTransform (context, 10,
                            GlideRoundedCornersTransform.CornerType.TOP))
                    .into(imageHolder.imageView);
            // With the type mapping below, rows of this type always have pic type "0", so a tap
            // takes the onItemClick branch.
            imageHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (model.getSong_sheet_pic_type().equals("0")) {
                        // Opens the first book by passing the row data with index 0; the else
                        // branch reports the row like a more tap.
                        mOnItemClickListener.onItemClick(data, 0);
                    } else {
                        mOnItemClickListener.moreClick(position, 0);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return null == list ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0, the banner layout, is also the result for an empty list and for any row not
        // matched below.
        int type = 0;
        if (list == null || list.size() <= 0) {
            return type;
        }
        DiscoverModel discoverModel = (DiscoverModel) list.get(position);
        // Both fields must be numeric strings; Integer.parseInt throws NumberFormatException on
        // anything else, including null.
        int column = Integer.parseInt(discoverModel.getColumn());
        int song_sheet_pic_type = Integer.parseInt(discoverModel.getSong_sheet_pic_type());
        // Example: pic type "0" with column "3" gives 2, the three-column grid. Column "5", or pic
        // type "1" with any column, gives 0, and the row is drawn as a banner.
        if (song_sheet_pic_type == 0) {
            if (column == 1) {
                //一图
                type = 4;
            } else if (column == 2 || column == 4) {
                // 两图
                type = 1;
            } else if (column == 3) {
                // 三图
                type = 2;
            }
        }
        return type;
    }

    // banner的ViewHolder
    class BannerHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once from the discover_banner id when the holder is created.
         */
        public BannerViewPager bannerViewPager;

        public BannerHolder(View itemView) {
            super(itemView);
            bannerViewPager = itemView.findViewById(R.id.discover_banner);
        }
    }

}
