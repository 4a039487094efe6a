/*
 * Binds recommended questions to rows that show the answerer name and icon, the question title and
 * a follow button, with an optional trailing show-more row. getItemCount adds that extra row when
 * the module asks for it, and onBindViewHolder tells the two kinds apart by comparing the position
 * with the list size. Follow state is read from FollowManager on each bind and toggled through one
 * shared FollowManager instance when the user is logged in; otherwise the login screen opens. A
 * RecAskDataRefreash event on EventBus rebinds every row, and the adapter's bus registration
 * follows the constructor and the attach and detach callbacks.
 */
package com.galvovex.product.home.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;
import com.galvovex.product.home.bean.EventMessage;
import com.galvovex.product.home.bean.InsertModuleBean;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
import com.galvovex.product.question.presenter.FollowManager;
import com.galvovex.product.question.bean.QuestionListBean;
import com.galvovex.product.question.ui.QuestionDetailActivity;
import com.galvovex.product.util.AppSettings;
import com.galvovex.product.util.AppUtils;
import com.galvovex.product.util.FragmentFactory;
import com.galvovex.product.view.NewUIRoundImageView;
import com.galvovex.product.widget.FollowButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

public class RecommendAskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        viewHolder = inflateViewHolder(parent, viewType);
        return viewHolder;
    }

    /**
     * Every holder carries both the question layout and the show-more view, and the bind toggles
     * which one is visible.
     */
    static class ColumnViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.recommend_ask_item_layout)
        View layout;
        @Bind(R.id.show_more)
        View showMoreView;
        @Bind(R.id.recommend_ask_item_image)
        NewUIRoundImageView userImageView;
        @Bind(R.id.recommend_ask_item_title)
        TextView userNameView;
        @Bind(R.id.recommend_ask_item_info)
        TextView userInfoView;
        @Bind(R.id.question_follow_btn)
        FollowButton followButton;

        ColumnViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds the caller's list reference as given by the constructor; a null list is allowed and
     * counts as empty.
     */
    ArrayList<QuestionListBean> questions = new ArrayList<>();

    private InsertModuleBean moduleBean;


    public RecommendAskAdapter(Context context, ArrayList<QuestionListBean> datas, AppSettings app, InsertModuleBean module) {
        // The adapter registers itself on the EventBus in the constructor and unregisters when it
        // is detached from its RecyclerView.
        EventBus.getDefault().register(this);
        this.context = context;
        questions = datas;
        userId = AppUtils.getVersionName(this.context);
        inflater = LayoutInflater.from(context);
        this.callback = app;
        this.moduleBean = module;
        // One FollowManager serves every row's follow button.
        followManager = new FollowManager(null, null, ReaderApplication.getInstance(), false);
    }

    public ColumnViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        ColumnViewHolder viewHolder = new ColumnViewHolder(
                inflater.inflate(R.layout.recommend_ask_item, parent, false));
        return viewHolder;
    }

    private AppSettings callback;
    private String userId;
    private FollowManager followManager;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ColumnViewHolder vh = (ColumnViewHolder) holder;
        // A position at or past the list size can only be the extra row that getItemCount adds
        // when showMore() is true.
        if(position < questions.size()) {
            final QuestionListBean question = questions.get(position);
            if (question != null) {
                vh.layout.setVisibility(View.VISIBLE);
                vh.showMoreView.setVisibility(View.GONE);

                vh.userNameView.setText(question.getAnswerer());
                String answererIcon = question.getAnswererIcon();
                // The icon is loaded only when it is non-blank, with nflogo as the placeholder
                // while it loads.
                if (!StringUtils.isBlank(answererIcon)) {
                    Glide.with(context)
                            .load(answererIcon)
                            .asBitmap()
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.nflogo).into(vh.userImageView);
                }
                String titleStr = question.getTitle();

                if (!StringUtils.isBlank(titleStr)) {
                    vh.userInfoView.setText(titleStr);
                } else {
                    vh.userInfoView.setText("");
                }

                // The follow state is looked up by the question's fileId: state 2 marks followed
                // and state 0 unfollowed.
                boolean isFollowed = FollowManager.isFollowed(question.getFileId());
                if (isFollowed) {
                    vh.followButton.setState(2);

                } else {
                    vh.followButton.setState(0);
                }

                vh.layout.setTag(question);
                vh.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        QuestionDetailActivity.start(context, question);
                    }
                });
                vh.followButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Login is checked when the button is tapped, not at bind time, so a login
                        // made after binding takes effect without a rebind.
                        if (ReaderApplication.isLogin) {
                            Account account = ReaderApplication.getInstance().getAccount();
                            followManager.toggleFollow(question.getFileId(), account, vh.followButton);


                        } else {
                            Intent intent = new Intent(context, NewLoginActivity.class);
                            context.startActivity(intent);
                        }

                    }
                });
            }
        }else {
            // INVISIBLE keeps the question layout's space, so the show-more row has the same size
            // as a question row.
            vh.layout.setVisibility(View.INVISIBLE);
            vh.showMoreView.setVisibility(View.VISIBLE);
            vh.showMoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens a new column with style 107, named after the module.
                    Column column = new Column();
                    column.setColumnName(moduleBean.name);
                    column.setColumnStyle(107);
                    FragmentFactory.openColumn(context, column);
                }
            });

        }

    }



    @Override
    public int getItemCount() {
        int size = questions == null ? 0 : questions.size();
        // For example, 3 questions with showMore() true give 4 rows, and position 3 becomes the
        // show-more row. moduleBean must not be null, because it is dereferenced here on every
        // count.
        return moduleBean.showMore() ? size + 1 : size;
    }
    @Subscribe
    public void onSubcribe(EventMessage.RecAskDataRefreash event) {
        // A full rebind re-reads each question's follow state, which refreshes the buttons after a
        // follow changes elsewhere.
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The constructor has already registered the adapter, and EventBus rejects registering the
        // same subscriber twice, so registration is repeated only after a detach has removed it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Unregistering on detach releases the bus's reference to this adapter and its context.
        EventBus.getDefault().unregister(this);
    }

}
