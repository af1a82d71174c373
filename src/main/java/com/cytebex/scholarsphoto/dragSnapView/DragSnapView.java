package com.cytebex.scholarsphoto.dragSnapView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Layer over the picture holding one full-width caption bar, in the style of snap text. The bar
 * can be dragged up and down and always stays inside this view. A tap on it asks to edit the
 * text and a long press asks to delete it. The layer itself is not clickable, so touches beside
 * the bar fall through to the views below.
 */
public class DragSnapView extends FrameLayout {

    /** Reports taps and long presses on the caption. */
    public interface SnapListener {
        void onTextClicked(TextView textView);

        void onDeleteRequested();
    }

    private TextView textView;
    private SnapListener snapListener;
    /** False until the current caption has been placed at the vertical centre. */
    private boolean positioned;

    public DragSnapView(Context context) {
        super(context);
    }

    public DragSnapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the caption text. A new caption is created and added when there is none, including
     * after the app has emptied this view with removeAllViews().
     */
    public void setSnapText(String text) {
        if (textView == null || textView.getParent() != this) {
            textView = createTextView();
            positioned = false;
            addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                    Gravity.TOP));
        }
        textView.setText(text);
    }

    /** The caption's text, or "" when there is no caption in this view. */
    public String getSnapText() {
        if (textView == null || textView.getParent() != this || textView.getText() == null) {
            return "";
        }
        return textView.getText().toString();
    }

    public void setSnapListener(SnapListener snapListener) {
        this.snapListener = snapListener;
    }

    /**
     * The caption is laid out at the top and positioned by its translationY. A new caption is
     * moved to the vertical centre; afterwards the position is only kept within bounds, since the
     * view or the caption's height may have changed.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (textView == null || textView.getParent() != this || getHeight() <= 0) {
            return;
        }
        if (!positioned) {
            textView.setTranslationY((getHeight() - textView.getHeight()) / 2f);
            positioned = true;
        }
        textView.setTranslationY(clampY(textView.getTranslationY()));
    }

    /** Keeps the caption's top between 0 and the height that leaves its bottom on the edge. */
    private float clampY(float y) {
        float max = Math.max(0f, getHeight() - textView.getHeight());
        return Math.max(0f, Math.min(max, y));
    }

    private TextView createTextView() {
        final TextView view = new TextView(getContext());
        int padH = dp(16);
        int padV = dp(10);
        view.setPadding(padH, padV, padH, padV);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        view.setBackgroundColor(0x99000000);
        // Taps and long presses go through performClick/performLongClick, so accessibility
        // services trigger the same actions.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (snapListener != null) {
                    snapListener.onTextClicked(view);
                }
            }
        });
        view.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (snapListener != null) {
                    snapListener.onDeleteRequested();
                }
                return true;
            }
        });
        view.setOnTouchListener(new CaptionTouchListener(view));
        return view;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * Drags the caption vertically and recognises taps and long presses. Positions are read in
     * screen coordinates, because the caption moves under the finger and its own coordinates
     * would hardly change during a drag. The GestureDetector is fed the same screen positions,
     * so a drag cancels its tap and long press.
     */
    private class CaptionTouchListener implements OnTouchListener {
        private final TextView view;
        private final GestureDetector detector;
        private final int touchSlop;
        private float downRawY;
        private float downTranslationY;
        private boolean dragging;

        CaptionTouchListener(TextView view) {
            this.view = view;
            this.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            this.detector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    if (!dragging) {
                        CaptionTouchListener.this.view.performClick();
                    }
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    if (!dragging) {
                        CaptionTouchListener.this.view.performLongClick();
                    }
                }
            });
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            MotionEvent screenEvent = MotionEvent.obtain(event);
            screenEvent.offsetLocation(event.getRawX() - event.getX(), event.getRawY() - event.getY());
            detector.onTouchEvent(screenEvent);
            screenEvent.recycle();

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downRawY = event.getRawY();
                    downTranslationY = view.getTranslationY();
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dy = event.getRawY() - downRawY;
                    if (!dragging && Math.abs(dy) > touchSlop) {
                        dragging = true;
                        // The drag belongs to the caption, not to a scrolling parent.
                        ViewParent parent = getParent();
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                    }
                    if (dragging) {
                        view.setTranslationY(clampY(downTranslationY + dy));
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    }
}
