/*
 * Draws a slanted card: a FrameLayout whose background is a parallelogram with vertical sides, its
 * top and bottom edges sloping down to the right, over a blurred shadow. The constructor reads
 * attributes first and then builds the paints from them. On the first draw, the slope becomes a
 * pixel offset based on the measured width, and the padding is set so the children sit inside the
 * band. Every draw then rebuilds the shadow path, one dp lower than the fill, and the fill path.
 */
package com.qualetro.lib.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.qualetro.lib.widget.res.ResourceIds;

public class ParallelogramView extends FrameLayout {
    private Paint shadowPaint = null;
    private Path shadowPath = null;

    private Paint fillPaint = null;
    private Path fillPath = null;

    /**
     * Pixel size of the unit_dp dimension, used as the dp scale for offsets.
     */
    private float density = 1.0f;
    private int backgroundColor = 0xffffffff;
    private float rotation = 6.2f; // 顺时针旋转角（度数）
    private int elevation = 2; // 阴影高度
    private int shadowOffset = 1; // 阴影的偏移位移
    private float topOffsetRatio = 0; // 上边内边距的缩减比例
    private int width = 0;
    private int height = 0;

    /**
     * Pixel drop of the top and bottom edges across the full width, set on the first draw.
     */
    private float skewOffset = 0; // 上下边铅垂方向上的差距

    public ParallelogramView(Context context) {
        this(context, null);
    }

    public ParallelogramView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ParallelogramView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(context, attrs, defStyleAttr);

        initPaints(context);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void initPaints(Context context) {
        fillPaint = new Paint();

        fillPaint.setColor(backgroundColor);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The blur radius is elevation plus one dp, and the shadow is shifted down by
        // shadowOffset; the color comes from a resource, through Context.getColor on API 23 and
        // up.
        shadowPaint.setShadowLayer(elevation + density * 1, 0, shadowOffset,
                WidgetApiLevel.sdkInt >= Build.VERSION_CODES.M
                        ? context.getColor(ResourceIds.Color.cardview_shadow_start_color)
                        : context.getResources().getColor(ResourceIds.Color.cardview_shadow_start_color)
        );

        // The hardware renderer on older platforms does not draw setShadowLayer on shapes, so the
        // view draws into a software layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, shadowPaint);

        // FrameLayout skips onDraw by default; this turns drawing back on.
        setWillNotDraw(false);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        density = context.getResources().getDimension(ResourceIds.Dimen.unit_dp);

        TypedArray typedArray = context.obtainStyledAttributes(
                attrs, ResourceIds.Styleable.ParallelogramView, defStyleAttr, ResourceIds.Style.ParallelogramView_Light);

        backgroundColor = typedArray.getColor(
                ResourceIds.Styleable.ParallelogramView_pvBackgroundColor, 0xffffffff);
        rotation = typedArray.getFloat(ResourceIds.Styleable.ParallelogramView_pvRotation, 6.2f);
        // Angles beyond ±45 degrees fall back to the default, which keeps skewOffset no larger
        // than the width.
        if (rotation < -45f || rotation > 45f) {
            rotation = 6.2f;
        }
        elevation = typedArray.getDimensionPixelSize(
                ResourceIds.Styleable.ParallelogramView_pvElevation, (int) (density * 4)
        );
        // Integer quarter of the elevation: 12 px gives 3, and anything under 4 px gives 0.
        shadowOffset = (int) (elevation / 4f);
        topOffsetRatio = typedArray.getFloat(
                ResourceIds.Styleable.ParallelogramView_negTopOffsetRatio, 0
        );

        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        height = getMeasuredHeight();

        // Width is captured once; later size changes keep the first skew and padding. setPadding
        // requests a new layout.
        if (width <= 0) { // for the 1st drawing
            width = getMeasuredWidth();
            // Example: width 1080 at 6.2 degrees gives 1080 * tan(6.2°) ≈ 117.3 px; with elevation
            // 12 and shadowOffset 3, the top padding is (117.3 + 9) * (1 - 0) → 126 and the bottom
            // padding is 117.3 + 15 → 132.
            skewOffset = (float) (width * Math.tan(Math.PI * rotation / 180));

            setPadding(0,
                    (int) ((skewOffset + (elevation - shadowOffset)) * (1 - topOffsetRatio)),
                    0,
                    (int) (skewOffset + (elevation + shadowOffset)));
        }

        // Same outline as the fill, shifted one dp lower.
        shadowPath = new Path();
        shadowPath.moveTo(0, elevation - shadowOffset + density * 1);
        shadowPath.lineTo(width, elevation - shadowOffset + skewOffset + density * 1);
        shadowPath.lineTo(width, height - (elevation + shadowOffset) - density * 1);
        shadowPath.lineTo(0, height - (elevation + shadowOffset) - skewOffset - density * 1);
        shadowPath.close();
        canvas.drawPath(shadowPath, shadowPaint);

        fillPath = new Path();
        fillPath.moveTo(0, elevation - shadowOffset);
        fillPath.lineTo(width, elevation - shadowOffset + skewOffset);
        fillPath.lineTo(width, height - (elevation + shadowOffset));
        fillPath.lineTo(0, height - (elevation + shadowOffset) - skewOffset);
        fillPath.close();
        canvas.drawPath(fillPath, fillPaint);
    }
}
