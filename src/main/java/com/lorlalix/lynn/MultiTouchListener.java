/*
 * Touch handler that pans, pinch-zooms and rotates the image inside one ImageView by editing an
 * image matrix, and reports single taps to an optional callback. setBitmap must be called first:
 * until then onTouch consumes events without effect, and setBitmap also centers the image and
 * seeds the size fields. Each gesture copies the live matrix into savedMatrix at its start and
 * rebuilds the live matrix from that snapshot on every move, after which values mirrors the
 * matrix. Scale and translation bounds come from the screen size times virtualScale and apply only
 * once the matching unlimited flag is turned off.
 */
package com.lorlalix.lynn;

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
 * ImageView 可放大缩小外加定位点击的监听器
 * 
 */
public class MultiTouchListener implements View.OnTouchListener {
	static final String tag = "MultiTouchListener";
	/**
	 * Live transform. setBitmap replaces it with the matrix object returned by the view's
	 * getImageMatrix.
	 */
	private Matrix matrix = new Matrix();// 记录移动的变换
	private Matrix savedMatrix = new Matrix();
	private PointF start = new PointF();// 记录起点坐标
	private PointF mid = new PointF();// 记录中点坐标
	private float oldDist = 1f;// 记录副点按下时两点间距离
	/**
	 * Copy of matrix after each event. Indexes 0 and 4 hold the x and y scale, and 2 and 5 hold
	 * the x and y translation.
	 */
	private float values[] = new float[9];// 记录图片变换的数据

	private float curWidth = 0;// 记录当前图片宽度:curWidth = width*Xscale
	private float curHeight = 0;// 记录当前图片高度:curHeight = height*Yscale

	private float originalWidth = 0;// 记录原始图片宽度
	private float originalHeight = 0;// 记录原始图片高度
	/**
	 * Lower size bounds in pixels used by dealScale: width for landscape images, height for
	 * portrait and square ones.
	 */
	private float minWidth = 150;// 设置最小缩放宽度
	private float minHeight = 150;// 设置最小缩放高度

	private float screenWidth = 0;// 记录屏幕宽度
	private float screenHeight = 0;// 记录屏幕高度

	private Bitmap bitmap = null;
	/**
	 * Multiplies the screen size into the zoom and pan bounds. It starts at 1, and setVirtualScale
	 * accepts only larger values.
	 */
	private float virtualScale = 1.0f;// 缩放虚拟倍数
	private ImageView imageView;// 需要处理的原始ImageView
	private boolean canUnlimitedTrans = true;// 移动位置是否无限制
	private boolean canUnlimitedScale = true;// 缩放倍数是否无限制

	/**
	 * 创建ImageView多点触控监听器
	 * 
	 * @param context
	 *            调用获取屏幕信息
	 * @param view
	 *            需要多监听的ImageView
	 */
	public MultiTouchListener(Context context, View view) {
		imageView = (ImageView) view;
		getScreen(context);
	}

	/**
	 * 获取屏幕宽度和高度
	 * 
	 * @param context
	 *            调用获取屏幕信息
	 */
	private void getScreen(Context context) {
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		// Read once at construction, and the bounds keep these values even if the display size
		// changes later.
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
	}

	/**
	 * 值大于1.0f时有效 设置缩放最大是屏幕值得倍数,默认是1倍屏幕
	 * 
	 * @param virtualScale
	 */
	public void setVirtualScale(float virtualScale) {
		if (virtualScale > 1.0f) {
			this.virtualScale = virtualScale;
		}
	}

	/**
	 * 获取缩放虚拟值
	 * 
	 * @return virtualScale
	 */
	public float getVirtualScale() {
		return virtualScale;
	}

	/**
	 * 设置图片移动时是否可以在本屏以外
	 * 
	 * @param canOutside
	 *            true:可以移出本屏
	 */
	public void setUnlimitedTrans(boolean canOutside) {
		this.canUnlimitedTrans = canOutside;
	}

	/**
	 * 获取是否可移动越界
	 * 
	 * @return
	 */
	public boolean isUnlimitedTrans() {
		return canUnlimitedTrans;
	}

	/**
	 * 设置是否可以超出缩放限制
	 * 
	 * @param canUnlimitedScale
	 *            true 是可以
	 */
	public void setUnlimitedScale(boolean canUnlimitedScale) {
		this.canUnlimitedScale = canUnlimitedScale;
	}

	/**
	 * 缩放是否不受限制
	 * 
	 * @return
	 */
	public boolean isUnlimitedScale() {
		return canUnlimitedScale;
	}

	/**
	 * 最小缩小限制
	 * 
	 * @param minWidth
	 *            设置最小缩放宽度
	 * @param minHeight
	 *            设置最小缩放高度
	 */
	public void setMinValues(float minWidth, float minHeight) {
		this.minWidth = minWidth;
		this.minHeight = minHeight;
	}

	/**
	 * 设置本次需要处理的Bitmap,内部自动适配ImageView
	 * 
	 * @param bitmap
	 */
	public void setBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			this.bitmap = bitmap;
			imageView.getImageMatrix().getValues(values);
			originalWidth = bitmap.getWidth();
			originalHeight = bitmap.getHeight();
			matrix = imageView.getImageMatrix();
			matrix.getValues(values);
			// Centers the image at its current scale: on a 720-pixel-wide screen, a 400-pixel
			// bitmap at scale 1 gets x offset (720 - 400) / 2 = 160.
			values[2] = (screenWidth - bitmap.getWidth() * values[0]) / 2;
			values[5] = (screenHeight - bitmap.getHeight() * values[4]) / 2;
			matrix.setValues(values);
			imageView.setImageMatrix(matrix);
			imageView.invalidate();
			curWidth = bitmap.getWidth() * values[0];
			curHeight = bitmap.getHeight() * values[4];
		}
	}

	/**
	 * 获取本次监听的ImageView所能展示的位图
	 * 
	 * @return bitmap
	 */
	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * 获取位图在ImageVIew中的位置信息,左上角坐标(x,y)
	 * 
	 * @return
	 */
	public PointF getLocation() {
		PointF mPointF = new PointF();
		mPointF.x = values[2];
		mPointF.y = values[5];
		return mPointF;
	}

	/**
	 * 获取位图在ImageVIew中的当前尺寸(宽,高)
	 * 
	 * @return
	 */
	public PointF getImageSize() {
		PointF mPointF = new PointF();
		mPointF.x = curWidth;
		mPointF.y = curHeight;
		return mPointF;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (bitmap != null) {
			ImageView view = (ImageView) v;
			// 处理触摸时间和多点触控问题
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:// 主点按下
				beginTime = event.getDownTime();
				savedMatrix.set(matrix);
				start.set(event.getX(), event.getY());
				mode = DRAG;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:// 副点按下
				// Any second finger rules out a tap for this gesture, even if zoom is not entered.
				isDouble = true;
				oldDist = spacing(event);
				// Fingers 10 pixels or less apart keep the current mode, which also keeps oldDist
				// from becoming a tiny divisor later.
				if (oldDist > 10f) {
					savedMatrix.set(matrix);
					midPoint(mid, event);
					mode = ZOOM;
				}
				break;
			case MotionEvent.ACTION_UP:
				// A tap needs no counted move and no second finger, while the translation clamp
				// runs on every release.
				if (!isMoved && !isDouble) {// 单击弹起
					if (tapListener != null)
						tapListener.onClicked(imageView);
				}
				isDouble = false;// 多点标志重置
				isMoved = false;// 移动标志重置
				dealTranslation();
				break;
			case MotionEvent.ACTION_POINTER_UP:// 副点点弹起
				// Setting NONE stops the remaining finger from dragging from a stale start point.
				mode = NONE;
				dealTranslation();
				break;
			case MotionEvent.ACTION_MOVE:
				endTime = event.getEventTime();
				// Moves in the first 120 ms after the first finger goes down are ignored, so a
				// slightly shaky tap still counts as a tap.
				if (endTime - beginTime >= 120) {
					if (mode == DRAG) {
						isMoved = true;
						// The offset is measured from the gesture's start and applied to the
						// snapshot, so it does not build up across events.
						matrix.set(savedMatrix);
						matrix.postTranslate(event.getX() - start.x, event.getY()
								- start.y);
					} else if (mode == ZOOM) {
						isMoved = true;
						float newDist = spacing(event);
						if (newDist > 10f) {
							// Scale is relative to the snapshot: fingers spreading from 100 to 150
							// pixels apart give 1.5, applied around the starting midpoint.
							float scale = newDist / oldDist;
							// Shrinking is always allowed, but enlarging only while the image is
							// still under the size limit.
							if (canScaleOut() || scale <= 1.0f) {// 未超出屏幕时
								matrix.set(savedMatrix);
								matrix.postScale(scale, scale, mid.x, mid.y);
								float values[] = new float[9];
								matrix.getValues(values);
								// Both sizes use the y scale, since the zoom is uniform.
								curWidth = values[4] * bitmap.getWidth();
								curHeight = values[4] * bitmap.getHeight();
								dealScale();// 超出限制时按照限制放大\缩小
							}
						}
					} else {
						isMoved = false;
					}
				}
				break;
			}

			view.setImageMatrix(matrix);
			// Refreshing values after every event keeps getLocation and the next dealTranslation
			// in step with the matrix.
			matrix.getValues(values);// 变换数据:2(x平移) 5(y平移)
			view.invalidate();// 保持View视图的刷新
		}
		return true;
	}

	private boolean canScaleOut() {// 判断图片是否已超出规定范围
		// On a 720-pixel-wide screen with virtualScale 2, enlarging stops once the last computed
		// width reaches 1440.
		if (curWidth >= screenWidth * virtualScale) {// 缩放倍数限制(宽)
			return false;
		}
		if (curHeight >= screenHeight * virtualScale) {// 缩放倍数限制(高)
			return false;
		}
		return true;
	}

	private void dealTranslation() {
		// Acts only after setUnlimitedTrans(false). With margin m = (screen * virtualScale -
		// screen) / 2, the left or top edge is pulled back to -m and the right or bottom edge to
		// screen + m. With virtualScale 1 and x offset -50, the image shifts 50 pixels right to x
		// = 0. The checks read values as they were before this call.
		if (!isUnlimitedTrans()) {
			// 限定左上边界:
			if (values[2] <= -(screenWidth * virtualScale - screenWidth) / 2) {
				matrix.postTranslate(
						Math.abs(values[2] + (screenWidth * virtualScale - screenWidth)
								/ 2), 0);
			}
			if (values[5] <= -(screenHeight * virtualScale - screenHeight) / 2) {
				matrix.postTranslate(
						0,
						Math.abs(values[5]
								+ (screenHeight * virtualScale - screenHeight) / 2));
			}
			// 限定移动小于图片+倍数
			if (values[2] + curWidth >= screenWidth
					+ (screenWidth * virtualScale - screenWidth) / 2) {
				matrix.postTranslate(
						screenWidth + (screenWidth * virtualScale - screenWidth) / 2
								- (values[2] + curWidth), 0);
			}
			if (values[5] + curHeight >= screenHeight
					+ (screenHeight * virtualScale - screenHeight) / 2) {
				matrix.postTranslate(
						0,
						screenHeight + (screenHeight * virtualScale - screenHeight) / 2
								- (values[5] + curHeight));
			}
		}
	}

	private void dealScale() {
		// Acts only after setUnlimitedScale(false). The aspect ratio picks the bounded side. For
		// example, an 800x400 image shown 900 wide on a 720-pixel screen with virtualScale 1 is
		// scaled by 0.8 to 720x360.
		if (!isUnlimitedScale()) {
			if (originalWidth / originalHeight > 1) {// 宽>高
				if (curWidth > screenWidth * virtualScale) {// 当前图片大于限制,缩小到限制大小
					matrix.postScale(screenWidth * virtualScale / curWidth,
							screenWidth * virtualScale / curWidth, mid.x, mid.y);
					curWidth = screenWidth * virtualScale;
					curHeight = screenWidth * virtualScale * originalHeight
							/ originalWidth;
				}
				if (curWidth < minWidth) {// 最小宽/高度如果小于限制，则转换为最小
					matrix.postScale(minWidth / curWidth, minWidth / curWidth, mid.x,
							mid.y);
					curWidth = minWidth;
					curHeight = minWidth * originalHeight / originalWidth;
				}
			} else if (originalWidth / originalHeight < 1) {// <1,宽<高
				if (curHeight > screenHeight * virtualScale) {// 当前图片大于限制,缩小到限制大小
					matrix.postScale(screenHeight * virtualScale / curHeight,
							screenHeight * virtualScale / curHeight, mid.x, mid.y);
					curHeight = screenHeight * virtualScale;
					curWidth = screenHeight * virtualScale * originalWidth
							/ originalHeight;
				}
				if (curHeight < minHeight) {// 最小宽/高度如果小于限制，则转换为最小
					matrix.postScale(minHeight / curHeight, minHeight / curHeight, mid.x,
							mid.y);
					curHeight = minHeight;
					curWidth = minHeight * originalWidth / originalHeight;
				}
			} else if (originalWidth / originalHeight == 1) {
				// A square image is capped by the smaller of the two screen bounds so it fits both
				// ways.
				float minValue = Math.min(screenWidth * virtualScale, screenHeight
						* virtualScale);
				if (curHeight > minValue) {// 当前图片大于限制,缩小到限制大小
					matrix.postScale(minValue / curHeight, minValue / curHeight, mid.x,
							mid.y);
					curHeight = minValue;
					curWidth = originalWidth * minValue / originalHeight;
				}
				if (curHeight < minHeight) {// 最小宽/高度如果小于限制，则转换为最小
					matrix.postScale(minHeight / curHeight, minHeight / curHeight, mid.x,
							mid.y);
					curHeight = minHeight;
					curWidth = minHeight * originalWidth / originalHeight;
				}
			}
		}
	}

	/**
	 * DRAG follows a first finger down, ZOOM a second finger more than 10 pixels away, and NONE a
	 * second finger lifting.
	 */
	private static final int NONE = 0;// 状态:(空闲.移动.缩放)
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	private int mode = NONE;
	private boolean isMoved = false;// 标志是移动事件
	private boolean isDouble = false;// 标志是多点触控事件
	/**
	 * Taken from the gesture's down time, so the 120 ms delay counts from the first finger.
	 */
	private long beginTime = 0;// 记录开始时间
	private long endTime = 0;// 记录当前事件发生时间

	/**
	 * 计算两点间的距离
	 */
	private float spacing(MotionEvent event) {
		// Uses only pointers 0 and 1, whatever other fingers are down.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * 计算中点坐标PointF:(x,y)
	 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * 绕屏幕中心顺时针旋转
	 * 
	 * @param degrees
	 *            旋转角度
	 */
	public void clockwise(int degrees) {
		// Rotates around the screen center, not the image center, and turns scale clamping off;
		// curWidth and curHeight are left unchanged.
		matrix.postRotate(degrees, screenWidth / 2, screenHeight / 2);
		imageView.setImageMatrix(matrix);
		matrix.getValues(values);// 变换数据:2(x平移) 5(y平移)
		imageView.invalidate();// 保持View视图的刷新
		setUnlimitedScale(true);// 不受缩放越界限制
	}

	/**
	 * 绕屏幕中心逆时针旋转
	 * 
	 * @param degrees
	 *            旋转角度
	 */
	public void anticlockwise(int degrees) {
		// Negates the angle so the rotation runs the other way, and likewise turns scale clamping
		// off.
		matrix.postRotate(-degrees, screenWidth / 2, screenHeight / 2);
		imageView.setImageMatrix(matrix);
		matrix.getValues(values);// 变换数据:2(x平移) 5(y平移)
		imageView.invalidate();// 保持View视图的刷新
		setUnlimitedScale(true);// 不受缩放越界限制
	}

	/**
	 * 设置ImageView被单击时回调的监听器
	 * 
	 * @param listener
	 *            回调方法
	 */
	public void setTapListener(TapListener listener) {
		this.tapListener = listener;
	}

	/**
	 * 获取本次ImageView被点击时回调的监听器(可以为空)
	 * 
	 * @return TapListener
	 */
	public TapListener getTapListener() {
		return this.tapListener;
	}

	private TapListener tapListener = null;

	/**
	 * Callback for a single tap. It receives the ImageView given to the constructor, not the view
	 * passed to onTouch.
	 */
	public interface TapListener {
		public void onClicked(View view);
	}
}
