/*
 * Pans and pinch-zooms the bitmap shown in an ImageView by editing its image matrix from touch
 * events. On each gesture start the current matrix is copied into savedMatrix, and every move
 * rebuilds matrix from that copy, so the offset and the scale stay relative to where the gesture
 * began. After each event the matrix is pushed to the view and copied into values, which
 * getLocation and the edge clamping read later. setBitmap must be called first; until then touches
 * are consumed and ignored. Optional limits keep the image inside the screen widened by
 * virtualScale and its size between the minimums and that widened screen.
 */
package com.lorlalix.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.FloatMath;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * 多点缩放组件
 * 
 * 提供图片的多点缩放功能。 <br>
 * <br>
 * 备注：<br>
 * 1、不提供图片加载方式，动态设置Bitmap即可；<br>
 * 2、动态获取屏幕尺寸。 <br>
 */
public class MultiTouchListener implements View.OnTouchListener {

	static final String tag = "MultiTouchListener";

	/**
	 * 图像矩阵
	 */
	private Matrix matrix = new Matrix();

	/**
	 * 上一次的图像矩阵
	 */
	private Matrix savedMatrix = new Matrix();

	// Calculate downing time
	private long beginTime;
	private long endTime;

	// Move from the start position
	private boolean isMoved;

	/*
	 * two finger's events
	 */
	private boolean isDouble;

	/*
	 * touching states
	 */
	private final int NONE = 0; // 初始
	private final int DRAG = 1; // 拖动
	private final int ZOOM = 2; // 缩放

	/**
	 * Set when a finger goes down; only DRAG and ZOOM change the matrix during moves.
	 */
	private int mode = NONE;

	/*
	 * touching values
	 */
	// 拖拽起始点位置
	private PointF start = new PointF();

	// 中点位置
	private PointF mid = new PointF();
	/**
	 * Finger distance when the second finger landed; the pinch factor is the current distance
	 * divided by it.
	 */
	private float oldDist = 1f; // 触点间长度

	// 图片属性值
	private float[] values = new float[9];

	// 当前图片的宽、高
	private float curWidth = 0;
	/**
	 * On-screen size, updated by setBitmap, zoom moves and dealScale; drags leave it unchanged.
	 */
	private float curHeight = 0;

	// 图片原始宽度、高度
	private float originalWidth = 0;
	private float originalHeight = 0;

	// 图片最小值
	private float minWidth = 150;
	private float minHeight = 150;

	// 屏幕尺寸
	private float screenWidth = 0;
	private float screenHeight = 0;

	private Bitmap bitmap = null;
	private ImageView imageView;

	// 虚拟缩放比率
	private float virtualScale = 1;

	// 是否可以移出屏幕
	private boolean canUnlimitedTrans = true;

	// 是否可以无限制缩小、放大
	private boolean canUnlimitedScale = true;

	private TapListener tapListener = null;

	public MultiTouchListener(Context context, View imageView) {
		this.imageView = (ImageView) imageView;
		// The screen size is read only here, so later display changes are not picked up.
		getScreen(context);
	}

	private void getScreen(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
	}

	/**
	 * 设置虚拟缩放比
	 */
	public void setVirtualScale(float scale) {
		// Values of 1 or less are ignored, so the bounded area is never smaller than the screen.
		if (scale > 1) {
			this.virtualScale = scale;
		}
	}

	public float getVirtualScale() {
		return this.virtualScale;
	}

	/**
	 * 设置能否移到屏幕外
	 * 
	 * @param canOutside
	 *            true：可移出，false：不可移出
	 */
	public void setUnlimitedTrans(boolean canOutside) {
		this.canUnlimitedTrans = canOutside;
	}

	public boolean isUnlimitedTrans() {
		return this.canUnlimitedTrans;
	}

	public void setUnlimitedScale(boolean scale) {
		this.canUnlimitedScale = scale;
	}

	public boolean isUnlimitedScale() {
		return this.canUnlimitedScale;
	}

	public void setMinValues(float minWidth, float minHeight) {
		this.minWidth = minWidth;
		this.minHeight = minHeight;
	}

	public void setBitmap(Bitmap b) {
		if (null != b) {
			this.bitmap = b;
			imageView.getImageMatrix().getValues(values);
			originalWidth = b.getWidth();
			originalHeight = b.getHeight();
			matrix = imageView.getImageMatrix();
			// The translation entries values[2] and values[5] are then set to centre the scaled
			// bitmap. For example, a 1080 px screen and a 500 px bitmap at scale 1 give x = (1080
			// − 500) / 2 = 290.
			matrix.getValues(values);
			// 设置初始位置
			values[2] = (screenWidth - b.getWidth() * values[0]) / 2;
			values[5] = (screenHeight - b.getHeight() * values[4]) / 2;
			matrix.setValues(values);
			imageView.setImageMatrix(matrix);
			imageView.invalidate();
			// 当前图片的宽和高
			curWidth = b.getWidth() * values[0];
			curHeight = b.getHeight() * values[4];
		}
	}

	public Bitmap getBitmap() {
		return this.bitmap;
	}

	/**
	 * 获取图片左上角在屏幕的位置
	 */
	public PointF getLocation() {
		PointF point = new PointF();
		// Reflects the matrix as of the last touch event, rotation or setBitmap call.
		point.x = values[2];
		point.y = values[5];
		return point;
	}

	/**
	 * 获取图片的当前尺寸
	 */
	public PointF getImageSize() {
		PointF point = new PointF();
		point.x = curWidth;
		point.y = curHeight;

		return point;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Without a bitmap the event is still consumed, so the view gets no default handling.
		if (null == bitmap) {
			return true;
		}
		ImageView view = (ImageView) v;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// 记录开始按下屏幕的时间,避免滑动与点击混淆
			beginTime = event.getDownTime();
			// This snapshot is the base that each DRAG move rebuilds from.
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			isDouble = true; // 标记为两只手指触碰屏幕
			oldDist = spacing(event); // 获取两触点间的长度
			// Zoom only starts when the fingers are more than 10 px apart; otherwise mode stays
			// DRAG, and a near-zero oldDist is never used as a divisor.
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				midPoint(mid, event); // 中点
				mode = ZOOM; // 模式为改变大小
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// With one finger left, mode NONE stops that finger from dragging until the next down.
			mode = NONE;
			// 处理偏移问题
			dealTranslation();
			break;
		case MotionEvent.ACTION_UP:

			// A tap needs no qualifying move and no second finger during the gesture; both flags
			// are cleared afterwards.
			if (!isMoved && !isDouble && null != tapListener) {
				tapListener.onClicked(imageView);
			}
			isDouble = false;
			isMoved = false;
			dealTranslation();
			break;
		case MotionEvent.ACTION_MOVE:
			endTime = event.getEventTime();
			// Moves within 120 ms of the down time are ignored, so small early jitter doesn't turn
			// a tap into a drag.
			if ((endTime - beginTime) >= 120L) {

				if (mode == DRAG) { // 移动
					isMoved = true;

					matrix.set(savedMatrix);
					matrix.postTranslate(event.getX() - start.x, event.getY()
							- start.y);
				} else if (mode == ZOOM) {
					isMoved = true;

					float newDist = spacing(event);
					if (newDist > 10f) {
						// For example, fingers moving from 200 px to 300 px apart give 1.5,
						// applied around the midpoint taken at pointer-down.
						float tScale = (newDist / oldDist);
						// 已达到屏幕尺寸x虚拟缩放值时不再放大
						if (!canScaleOut() && tScale > 1) {
							// Leaves the switch without rebuilding, so the matrix keeps its last
							// state; it is still pushed to the view below.
							break;
						} else {
							matrix.set(savedMatrix);
							matrix.postScale(tScale, tScale, mid.x, mid.y);

							float[] deepValues = new float[9];
							matrix.getValues(deepValues);

							curWidth = deepValues[Matrix.MSCALE_Y]
									* bitmap.getWidth();
							curHeight = deepValues[Matrix.MSCALE_Y]
									* bitmap.getHeight();

							dealScale();
						}
					}
				} else {
					isMoved = false;
				}
			}
			break;
		default:
			break;
		}
		// This runs for every handled action, including ones that did not change the matrix.
		view.setImageMatrix(matrix);
		matrix.getValues(values);
		view.invalidate();
		return true;
	}

	/**
	 * 是否还能放大
	 * 
	 * @return true : 可放大
	 */
	private boolean canScaleOut() {
		// Blocks enlarging once either side reaches screen × virtualScale; with a 1080 px screen
		// and virtualScale 2, that cap is 2160 px.
		if (curWidth >= screenWidth * virtualScale
				|| curHeight >= screenHeight * virtualScale) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 处理平移操作
	 */
	private void dealTranslation() {
		if (!isUnlimitedTrans()) {
			// The allowed area extends (screen × virtualScale − screen) / 2 past each edge, which
			// is 540 px for 1080 and 2. If the left edge is at or beyond −540, the image is
			// shifted right by |x + 540|. The checks use values from the previous update.
			if (values[2] <= -(screenWidth * virtualScale - screenWidth) / 2) {
				matrix.postTranslate(
						Math.abs(values[2]
								+ (screenWidth * virtualScale - screenWidth)
								/ 2), 0);
			}

			if (values[5] <= -(screenHeight * virtualScale - screenHeight) / 2) {
				matrix.postTranslate(
						0,
						Math.abs(values[5]
								+ (screenHeight * virtualScale - screenHeight)
								/ 2));
			}

			// The right edge past screenWidth plus the margin is pulled back by the excess, a
			// negative translation.
			if (values[2] + curWidth >= screenWidth
					+ (screenWidth * virtualScale - screenWidth) / 2) {
				matrix.postTranslate(
						screenWidth + (screenWidth * virtualScale - screenWidth)
								/ 2 - (values[2] + curWidth), 0);
			}
			if (values[5] + curHeight >= screenHeight
					+ (screenHeight * virtualScale - screenHeight) / 2) {
				matrix.postTranslate(
						0,
						screenHeight
								+ (screenHeight * virtualScale - screenHeight)
								/ 2 - (values[5] + curHeight));
			}
		}
	}

	/**
	 * 处理缩放操作。
	 */
	private void dealScale() {
		if (!isUnlimitedScale()) {
			// 针对不同宽高比的图片显示
			if ((originalWidth / originalHeight) > 1) { // 宽度大于高度
				if (curWidth > screenWidth * virtualScale) {
					// Scaling by cap/curWidth around mid brings the width exactly to the cap; the
					// height is then recomputed from the original aspect.
					matrix.postScale(screenWidth * virtualScale / curWidth,
							screenWidth * virtualScale / curWidth, mid.x, mid.y);
					curWidth = screenWidth * virtualScale;

					curHeight = (curWidth * originalHeight) / originalWidth;
				}
				// The same ratio trick raises an image below the minimum width back up to it.
				if (curWidth < minWidth) {
					matrix.postScale(minWidth / curWidth, minWidth / curWidth,
							mid.x, mid.y);
					curWidth = minWidth;
					curHeight = (minWidth * originalHeight) / originalWidth;
				}
			} else if (((originalWidth / originalHeight) < 1)) { // 宽度小于高度
				if (curHeight > screenHeight * virtualScale) {
					matrix.postScale(screenHeight * virtualScale / curHeight,
							screenHeight * virtualScale / curHeight, mid.x,
							mid.y);
					curHeight = screenHeight * virtualScale;
					curWidth = (curHeight * originalWidth) / originalHeight;
				}

				if (curHeight < minHeight) {
					matrix.postScale(minHeight / curHeight, minHeight
							/ curHeight, mid.x, mid.y);
					curHeight = minHeight;
					curWidth = (minHeight * originalWidth) / originalHeight;
				}
			} else if (((originalWidth / originalHeight) == 1)) { // 宽度等于高度
				float tmp = Math.min(screenWidth * virtualScale, screenHeight
						* virtualScale);
				if (curHeight > tmp) {
					matrix.postScale(tmp / curHeight, tmp / curHeight, mid.x,
							mid.y);
					curHeight = tmp;
					curWidth = (originalWidth * tmp) / originalHeight;
				}
				if (curHeight < minHeight) {
					matrix.postScale(minHeight / curHeight, minHeight
							/ curHeight, mid.x, mid.y);
					curHeight = minHeight;
					curWidth = (minHeight * originalWidth) / originalHeight;
				}
			}
		}
	}

	/*
	 * two finger's touching distance
	 */
	private float spacing(MotionEvent event) {
		// Uses pointers 0 and 1 only and returns their straight-line distance.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/*
	 * two finger's center point between the two fingers
	 * 
	 * 计算中间点的公式：两者的中间点 ＝ （A点坐标 ＋ B点坐标）/2
	 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * 顺时针旋转
	 */
	public void clockwise(int degrees) {
		// The rotation is centred on the screen, and scale limits are switched off afterwards, so
		// dealScale stops clamping.
		matrix.postRotate(degrees, screenWidth / 2, screenHeight / 2);
		imageView.setImageMatrix(matrix);
		matrix.getValues(values);
		imageView.invalidate();

		setUnlimitedScale(true);
	}

	/**
	 * 逆时针旋转
	 */
	public void anticlockwise(int degrees) {
		matrix.postRotate(-degrees, screenWidth / 2, screenHeight / 2);
		imageView.setImageMatrix(matrix);
		matrix.getValues(values);
		imageView.invalidate();

		setUnlimitedScale(true);
	}

	public TapListener getTapListener() {
		return this.tapListener;
	}

	public void setTapListener(TapListener listener) {
		this.tapListener = listener;
	}

	/**
	 * 轻击事件
	 * 
	 */
	public interface TapListener {
		/**
		 * 点击事件
		 * 
		 * @param v
		 *            点击组件
		 */
		void onClicked(View v);
	}
}
