/*
 * Places up to eight energy bubbles at random grid slots inside a FrameLayout and holds the
 * remaining supplied beans in a queue. setDataList splits the input into the shown list and the
 * queue, then addBubbleView picks distinct random slots and inflates each bubble with a pop-in
 * animation and an endless float. When a bubble is collected, collectEnergy fades it out and
 * starts the MainCanvas2 path. refrashView then drops the bubble from the shown list and inflates
 * the next queued bean through addBeanView. Touches report the bean with its screen coordinates to
 * the OnItemClickListener.
 */
package com.platform.carbon.module.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.platform.carbon.R;
import com.platform.carbon.bean.EnergyInfoBean;
import com.platform.carbon.view.draganimo.MainCanvas2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class EnergyFlake extends FrameLayout {
    private LayoutInflater mLayoutInflater;

    private float mWidth, mHeight;//父容器宽、高

    private OnItemClickListener listener;//子条目点击事件监听

    /**
     * Float amplitudes in pixels; addShakeAnim picks one at random for each bubble.
     */
    private List<Float> mOffsets = Arrays.asList(5f, 4.5f, 4.8f, 5.5f, 5.8f, 6f, 6.5f);//泡泡的偏移量

    private Random mRandom = new Random();

    public EnergyFlake(@NonNull Context context) {
        this(context, null);
    }

    public EnergyFlake(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EnergyFlake(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mLayoutInflater = LayoutInflater.from(getContext());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Used by the position math in addBubbleView and addBeanView; both stay 0 until the first
        // size change, and in that case every bubble lands at the origin.
        mWidth = w;
        mHeight = h;
    }

    /**
     * Number of grid divisions per axis, never below 10, so a few beans still spread out.
     */
    int unitCount;//总个数
    /**
     * Distinct slot numbers in [1, unitCount], one for each bean in mDataListAll, indexed by the
     * bean's position in that list.
     */
    int[] xRandom;//x轴随机数
    int[] yRandom;//y随机数
    /**
     * mDataList holds the beans on screen, mDataListAll the whole input in order, and mDataListCut
     * the beans waiting to replace collected ones, oldest first.
     */
    List<EnergyInfoBean> mDataList = new ArrayList<>();
    List<EnergyInfoBean> mDataListAll = new ArrayList<>();
    List<EnergyInfoBean> mDataListCut = new ArrayList<>();

    /**
     * 传入外部集合
     */
    public void setDataList(final List<EnergyInfoBean> modelList) {
        mDataListAll.clear();
        mDataList.clear();
        mDataListCut.clear();
        // On null or empty input the lists are cleared and the bubble views removed with them.
        if (modelList == null || modelList.isEmpty()) {
            removeAllViews();
            return;
        }
        mDataListAll.addAll(modelList);
        // With 11 beans, indexes 0 to 7 are shown and indexes 8 to 10 are queued in mDataListCut.
        if (modelList.size() > 8) {
            mDataList.addAll(modelList.subList(0, 8));
            mDataListCut.addAll(modelList.subList(8, modelList.size()));
        } else {
            mDataList.addAll(modelList);
        }
        removeAllViews();
        // Posted so the bubbles are built on the UI thread in a later pass; their positions need
        // mWidth and mHeight from onSizeChanged.
        post(() -> {
            addBubbleView(mDataList);
        });
    }

    /**
     * 收能量
     */
    public void collectEnergy(String id, MainCanvas2 canvas, float x, float y, float endX, float endY) {
        // The tag is the bean id set when the bubble was inflated, so the id must belong to a
        // bubble that is still attached.
        View view = findViewWithTag(id);

        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        animator.setDuration(500);
        animator.start();
        // Hands the start point and the target point to the canvas, which draws the collection
        // path while the bubble fades.
        canvas.initXy(x, y, endX, endY);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Detached only when the 500 ms fade finishes, so the bubble vanishes fully
                // transparent.
                removeView(view);
            }
        });
        // Runs immediately, so the replacement bubble pops in while the old one is still fading.
        refrashView(id);
    }

    /**
     * 移除已收取的泡泡，并从剩余数据中补充一个
     */
    public void refrashView(String id) {
        for (int i = 0; i < mDataList.size(); i++) {
            if (TextUtils.equals(mDataList.get(i).getId(), id)) {
                mDataList.remove(i);
            }
        }
        // With 11 beans, the first collection moves bean 8 from the queue to the end of mDataList.
        // Its index in mDataListAll is then 8, so addBeanView(8) uses its own precomputed slot
        // xRandom[8], yRandom[8].
        if (mDataListCut.size() > 0) {
            mDataList.add(mDataListCut.get(0));
            mDataListCut.remove(0);
            for (int i = 0; i < mDataListAll.size(); i++) {
                // After one removal from a list of eight, index 7 is the bean just appended;
                // matching it in mDataListAll recovers its original index.
                if (TextUtils.equals(mDataListAll.get(i).getId(), mDataList.get(7).getId())) {
                    addBeanView(i);
                }
            }
        }
    }

    /**
     * Builds a single bubble in the same way as one pass of the addBubbleView loop; i is an index
     * into mDataListAll and into xRandom and yRandom, so it must lie below the size of
     * mDataListAll.
     */
    private void addBeanView(int i) {
        final EnergyInfoBean data = mDataListAll.get(i);
        final View view = mLayoutInflater.inflate(R.layout.item_energy_bubble, this, false);
        final View layout_bubble = view.findViewById(R.id.layout_bubble);
        TextView tv_bubble = view.findViewById(R.id.tv_bubble);
        TextView tv_source = view.findViewById(R.id.tv_source);
        tv_bubble.setText(data.getValue() + data.getUnit());
        // Color strings must be parseable by Color.parseColor, such as "#RRGGBB", or it throws
        // IllegalArgumentException.
        if (TextUtils.isEmpty(data.getValueFontColor())) {
            tv_bubble.setTextColor(Color.parseColor("#3E831F"));
        } else {
            tv_bubble.setTextColor(Color.parseColor(data.getValueFontColor()));
        }
        if (TextUtils.isEmpty(data.getSourceFontColor())) {
            tv_source.setTextColor(Color.parseColor("#3E831F"));
        } else {
            tv_source.setTextColor(Color.parseColor(data.getSourceFontColor()));
        }
        // Length of value plus unit picks the size in sp: "12.5cal" has 7 characters, so it gets
        // 12; for other units "100g" has 4 and gets 10.
        int size = tv_bubble.getText().length();
        // The unit must be non-null, because toLowerCase is called on it directly.
        if (TextUtils.equals(data.getUnit().toLowerCase(), "cal")) {
            if (size > 0 && size < 6) {
                tv_bubble.setTextSize(10);
            } else if (size == 6) {
                tv_bubble.setTextSize(11);
            } else if (size == 7) {
                tv_bubble.setTextSize(12);
            } else {
                tv_bubble.setTextSize(14);
            }
        } else {
            if (size > 0 && size <= 4) {
                tv_bubble.setTextSize(10);
            } else if (size == 5) {
                tv_bubble.setTextSize(11);
            } else if (size == 6) {
                tv_bubble.setTextSize(12);
            } else {
                tv_bubble.setTextSize(10);
            }
        }
        tv_source.setText(data.getSource());
        if (TextUtils.isEmpty(data.getImg())) {
            layout_bubble.setBackgroundResource(R.drawable.ic_energy_bubble);
        } else {
            // Glide loads the image asynchronously; until it arrives the bubble keeps whatever
            // background the item layout defines.
            Glide.with(getContext()).load(data.getImg()).into(new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    try {
                        layout_bubble.setBackground(resource);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            });
        }

        // Slot times size over unitCount, scaled down: with width 1000, unitCount 10 and slot 7
        // this gives 1000*7/10*0.8 = 560, so the left edge stays within 80% of the width and the
        // top edge within 70% of the height.
        float posX = mWidth * xRandom[i];
        float posY = mHeight * yRandom[i];
        posX = posX / unitCount;
        posY = posY / unitCount;
        view.setX((float) (posX * 0.8));
        view.setY((float) (posY * 0.7));
        view.setTag(data.getId());

        // The touch is not consumed (false), and the listener runs once a tap, on the finger's
        // down. Raw screen coordinates are stored on the bean first, so the listener can read them.
        view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (listener != null && event.getAction() == MotionEvent.ACTION_DOWN) {
                    data.setX(event.getRawX());
                    data.setY(event.getRawY());
                    listener.onItemClick(v, data);
                }
                return false;
            }
        });
        addView(view);
        addShowAnim(view);
        addShakeAnim(view);
    }

    /**
     * 添加子View
     */
    private void addBubbleView(List<EnergyInfoBean> modelList) {
        // With 4 beans unitCount is 10; with 15 it is 15, so there are always enough distinct
        // slots.
        if (mDataListAll.size() < 10) {
            unitCount = 10;
        } else {
            unitCount = mDataListAll.size();
        }
        xRandom = randomCommon(1, unitCount, mDataListAll.size());
        yRandom = randomCommon(1, unitCount, mDataListAll.size());
        // A guard only; with min 1, max unitCount and n no larger than unitCount, randomCommon
        // cannot return null here.
        if (xRandom == null || yRandom == null) {
            return;
        }
        // mDataList is the first eight beans of mDataListAll in order, so i here is also the
        // bean's index into xRandom and yRandom.
        for (int i = 0; i < modelList.size(); i++) {
            final EnergyInfoBean data = modelList.get(i);
            final View view = mLayoutInflater.inflate(R.layout.item_energy_bubble, this, false);
            final View layout_bubble = view.findViewById(R.id.layout_bubble);
            TextView tv_bubble = view.findViewById(R.id.tv_bubble);
            TextView tv_source = view.findViewById(R.id.tv_source);
            tv_bubble.setText(data.getValue() + data.getUnit());
            if (TextUtils.isEmpty(data.getValueFontColor())) {
                tv_bubble.setTextColor(Color.parseColor("#3E831F"));
            } else {
                tv_bubble.setTextColor(Color.parseColor(data.getValueFontColor()));
            }
            if (TextUtils.isEmpty(data.getSourceFontColor())) {
                tv_source.setTextColor(Color.parseColor("#3E831F"));
            } else {
                tv_source.setTextColor(Color.parseColor(data.getSourceFontColor()));
            }

            int size = tv_bubble.getText().length();
            if (TextUtils.equals(data.getUnit().toLowerCase(), "cal")) {
                if (size > 0 && size < 6) {
                    tv_bubble.setTextSize(10);
                } else if (size == 6) {
                    tv_bubble.setTextSize(11);
                } else if (size == 7) {
                    tv_bubble.setTextSize(12);
                } else {
                    tv_bubble.setTextSize(14);
                }
            } else {
                if (size > 0 && size <= 4) {
                    tv_bubble.setTextSize(10);
                } else if (size == 5) {
                    tv_bubble.setTextSize(11);
                } else if (size == 6) {
                    tv_bubble.setTextSize(12);
                } else {
                    tv_bubble.setTextSize(10);
                }
            }
            tv_source.setText(data.getSource());
            if (TextUtils.isEmpty(data.getImg())) {
                layout_bubble.setBackgroundResource(R.drawable.ic_energy_bubble);
            } else {
                Glide.with(getContext()).load(data.getImg()).into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        try {
                            layout_bubble.setBackground(resource);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
            }

            float posX = mWidth * xRandom[i];
            float posY = mHeight * yRandom[i];

            posX = posX / unitCount;
            posY = posY / unitCount;

            view.setX((float) (posX * 0.8));
            view.setY((float) (posY * 0.7));
            view.setTag(data.getId());

            // An empty click listener still makes the bubble clickable, so it keeps receiving the
            // later events of a gesture after the touch listener returns false.
            view.setOnClickListener(v -> {
            });

            view.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (listener != null && event.getAction() == MotionEvent.ACTION_DOWN) {
                        data.setX(event.getRawX());
                        data.setY(event.getRawY());
                        listener.onItemClick(v, data);
                    }
                    return false;
                }
            });
            addView(view);
            addShowAnim(view);
            addShakeAnim(view);
        }

    }

    /**
     * 添加震动动画
     */
    private void addShakeAnim(View view) {
        // Each bubble gets its own random amplitude and starting direction, so neighbouring
        // bubbles drift out of step.
        float offset = mOffsets.get(mRandom.nextInt(mOffsets.size()));
        ObjectAnimator animator;
        if (mRandom.nextBoolean()) {
            // Oscillates around the Y set just before, so this must run after setY; for example, y
            // 200 and offset 5 give 195, 205, 195.
            animator = ObjectAnimator.ofFloat(view, "translationY", view.getY() - offset, view.getY() + offset, view.getY() - offset);
        } else {
            animator = ObjectAnimator.ofFloat(view, "translationY", view.getY() + offset, view.getY() - offset, view.getY() + offset);
        }
        animator.setDuration(1800);
        animator.setInterpolator(new LinearInterpolator());
        // The first and last values are equal, so restarting each cycle gives a continuous loop
        // with no jump.
        animator.setRepeatMode(ObjectAnimator.RESTART);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.start();
    }

    /**
     * 添加出现动画
     */
    private void addShowAnim(View view) {
        // Pop-in from invisible and zero scale to full over 500 ms; it animates alpha and scale,
        // so it runs alongside the translationY float.
        view.setAlpha(0);
        view.setScaleX(0);
        view.setScaleY(0);
        view.animate()
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(500)
                .start();
    }

    /**
     * A null listener turns off touch reporting; the bubble touch handlers check it on every
     * event.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, EnergyInfoBean data);
    }

    /**
     * 从[min, max]中随机取n个不重复的数，范围不够时返回null
     */
    private static int[] randomCommon(int min, int max, int n) {
        // Returns n distinct values from [min, max] in random order, or null when n exceeds the
        // range size or max < min.
        Random rd = new Random();
        if (n > (max - min + 1) || max < min) {
            return null;
        }
        List<Integer> arr = new ArrayList<>();
        // Builds the full pool, so the time and memory grow with the range size rather than with
        // n.
        for (int i = min; i < max + 1; i++) {
            arr.add(i);
        }
        int[] result = new int[n];
        int index = 0;  //生成的随机数的下标
        for (int i = 0; i < n; i++) {
            // Each pick is removed from the pool, so a value can never repeat; for min 1, max 10
            // and n 3 the pool shrinks 10, 9, 8.
            index = rd.nextInt(arr.size());//在arr中获取随机数作为result的下标
            result[i] = arr.get(index);    //将随机数存入result
            arr.remove(index);             //删除刚选中的数防止再次被选中，并且arr中下标之后的数会自动向前移一位
        }
        return result;
    }
}
