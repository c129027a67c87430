/*
 * A composite title bar that inflates a layout into itself and exposes a title text, two image
 * buttons, and a right-side label with a separator. Callers customize it after construction.
 * setLeftText left-aligns the title and sets the left area to the icon width. setRightText reveals
 * the right label and widens both side areas, except that it leaves the left width alone once
 * setLeftText has run. One click listener is shared by the four clickable children.
 */
package view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvanor.selvezo.R;

public class TitleBar extends RelativeLayout
{
    private Context mContext;
    private ImageButton mLeftBtn;
    private ImageButton mRightBtn;
    private TextView mTitleText;
    private LinearLayout mLeftLayout;
    private LinearLayout mRightLayout;
    private TextView mRightText;
    private ImageView mRightSplit;
    /**
     * Set only by setLeftText and read only by setRightText, so the order of those two calls
     * decides the final left width.
     */
    private boolean bLeftText;

    public TitleBar(Context context)
    {
        super(context);
        init(context);
    }

    public TitleBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public TitleBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * All three constructors route here. Inflating with attachToRoot true adds the layout's views
     * as children of this view, which is why findViewById can then find them.
     */
    private void init(Context context)
    {
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.layout_title_bar1, this, true);

        mLeftLayout = (LinearLayout)findViewById(R.id.left_layout);
        mLeftBtn = (ImageButton)findViewById(R.id.left_btn);
        mRightBtn = (ImageButton)findViewById(R.id.right_btn);
        mTitleText = (TextView)findViewById(R.id.title_bar_text);
        mRightText = (TextView)findViewById(R.id.right_text);
        mRightSplit = (ImageView)findViewById(R.id.right_split);
        mRightLayout = (LinearLayout)findViewById(R.id.right_layout);

        bLeftText = false;
    }

    public ImageButton getLeftBtn()
    {
        return mLeftBtn;
    }

    public ImageButton getRightBtn()
    {
        return mRightBtn;
    }

    public void setText(String text)
    {
        mTitleText.setText(text);
    }

    public void setLeftText(String text)
    {
        mTitleText.setText(text);
        mTitleText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // LayoutParams resolves to RelativeLayout.LayoutParams here, so the left layout must sit
        // directly in a RelativeLayout or this cast throws.
        LayoutParams lps = (LayoutParams)mLeftLayout.getLayoutParams();
        // getDimension returns pixels as a float, and the cast truncates it, so 47.9 becomes 47.
        lps.width = (int)getResources().getDimension(R.dimen.title_bar_icon_width);
        mLeftLayout.setLayoutParams(lps);
        bLeftText = true;
    }

    public void setRightText(String text)
    {
        mRightText.setText(text);
        mRightText.setVisibility(View.VISIBLE);
        mRightSplit.setVisibility(View.VISIBLE);
        LayoutParams lps = (LayoutParams)mRightLayout.getLayoutParams();
        lps.width = (int)getResources().getDimension(R.dimen.title_bar_side_width);
        mRightLayout.setLayoutParams(lps);

        // If setLeftText runs after this method, it overwrites the side width set here with the
        // icon width.
        if (!bLeftText) {
        	lps = (LayoutParams)mLeftLayout.getLayoutParams();
        	lps.width = (int)getResources().getDimension(R.dimen.title_bar_side_width);
        	mLeftLayout.setLayoutParams(lps);
        }
    }

    /**
     * Both buttons become visible, and no method here hides them again.
     */
    public void setDrawableRes(int left, int right)
    {
        mLeftBtn.setImageResource(left);
        mRightBtn.setImageResource(right);
        mLeftBtn.setVisibility(VISIBLE);
        mRightBtn.setVisibility(VISIBLE);
    }

    public void setLeftDrawableRes(int left)
    {
        mLeftBtn.setImageResource(left);
        mLeftBtn.setVisibility(VISIBLE);
    }

    public void setRightDrawableRes(int right)
    {
        mRightBtn.setImageResource(right);
        mRightBtn.setVisibility(VISIBLE);
    }

    /**
     * The listener goes to the four children rather than the bar itself, so onClick receives the
     * child that was tapped.
     */
    @Override
    public void setOnClickListener(OnClickListener listener)
    {
        mLeftBtn.setOnClickListener(listener);
        mRightBtn.setOnClickListener(listener);
        mTitleText.setOnClickListener(listener);
        mRightText.setOnClickListener(listener);
    }
}
