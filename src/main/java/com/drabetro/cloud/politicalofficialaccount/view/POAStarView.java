/*
 * A five-star rating row. initView inflates the layout, looks up five star images by fixed ids,
 * then calls setListeners, which subclasses may override. A tap on a star maps its id to a
 * zero-based index and calls setSelected. setSelected fills the stars up to and including that
 * index, empties the rest, and reports the index to the OnStarClickListener if one is set.
 */
package com.drabetro.cloud.politicalofficialaccount.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drabetro.cnhubei.R;

public class POAStarView extends LinearLayout implements View.OnClickListener {
    protected ImageView starOne;
    protected ImageView starTwo;
    protected ImageView starThree;
    protected ImageView starFour;
    protected ImageView starFive;
    /**
     * Optional; when it is null, selections only update the images.
     */
    protected OnStarClickListener starClickListener;

    public POAStarView(Context context) {
        this(context, null);
    }

    public POAStarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public POAStarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The layout from getLayoutId must define star_one through star_five, because setSelected
     * draws on all five references.
     */
    protected void initView() {
        inflate(getContext(), getLayoutId(), this);
        starOne = (ImageView) findViewById(R.id.star_one);
        starTwo = (ImageView) findViewById(R.id.star_two);
        starThree = (ImageView) findViewById(R.id.star_three);
        starFour = (ImageView) findViewById(R.id.star_four);
        starFive = (ImageView) findViewById(R.id.star_five);

        // Called last, so overrides see the star fields already assigned.
        setListeners();
    }

    protected void setListeners() {
        starOne.setOnClickListener(this);
        starTwo.setOnClickListener(this);
        starThree.setOnClickListener(this);
        starFour.setOnClickListener(this);
        starFive.setOnClickListener(this);
    }

    protected int getLayoutId() {
        return R.layout.poa_star_view;
    }

    /**
     * Clicks from any view other than the five stars fall through the switch with no effect.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.star_one:
                setSelected(0);
                break;
            case R.id.star_two:
                setSelected(1);
                break;
            case R.id.star_three:
                setSelected(2);
                break;
            case R.id.star_four:
                setSelected(3);
                break;
            case R.id.star_five:
                setSelected(4);
                break;
        }
    }

    public void setOnStarClickListener(OnStarClickListener starClickListener) {
        this.starClickListener = starClickListener;
    }

    /**
     * An index from 0 to 4 fills that many stars plus one; for example, 2 fills the first three
     * and empties the last two. Any other value, such as -1 or 5, empties all five. The listener
     * receives the index unchanged, even when out of range, and is called for programmatic calls
     * as well as taps.
     */
    public void setSelected(int index) {
        if (index == 0) {
            setSelected(starOne);
            setUnSelected(starTwo);
            setUnSelected(starThree);
            setUnSelected(starFour);
            setUnSelected(starFive);
        } else if (index == 1) {
            setSelected(starOne);
            setSelected(starTwo);
            setUnSelected(starThree);
            setUnSelected(starFour);
            setUnSelected(starFive);
        } else if (index == 2) {
            setSelected(starOne);
            setSelected(starTwo);
            setSelected(starThree);
            setUnSelected(starFour);
            setUnSelected(starFive);
        } else if (index == 3) {
            setSelected(starOne);
            setSelected(starTwo);
            setSelected(starThree);
            setSelected(starFour);
            setUnSelected(starFive);
        } else if (index == 4) {
            setSelected(starOne);
            setSelected(starTwo);
            setSelected(starThree);
            setSelected(starFour);
            setSelected(starFive);
        } else {
            setUnSelected(starOne);
            setUnSelected(starTwo);
            setUnSelected(starThree);
            setUnSelected(starFour);
            setUnSelected(starFive);
        }
        if (starClickListener != null) {
            starClickListener.onStarClick(index);
        }
    }

    protected void setSelected(ImageView view) {
        view.setImageResource(R.drawable.poa_star_selected);
    }

    protected void setUnSelected(ImageView view) {
        view.setImageResource(R.drawable.poa_star_unselected);
    }

    /**
     * Receives the zero-based index that was passed to setSelected.
     */
    public interface OnStarClickListener {
        void onStarClick(int index);
    }
}
