/*
 * Draws a photo scaled to fit the view and puts a makeup overlay bitmap for each detected face on
 * top of it, sized and rotated to the face, under a pinch-zoom and pan transform fed by touch
 * events. executeDraw is the one drawing path: onDraw uses it for the screen, and saveToFile and
 * generateThumb run it on an offscreen canvas sized from the photo. drawBitmap returns the fit
 * factor that drawFaceExtensionBitmap reuses so the overlays land on the photo. Overlays are
 * painted through animationPaint, whose alpha startCompareTransition fades out and back in, and
 * which callers can also set frame by frame.
 */
package fz.com.fati.makeup.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.Landmark;

import fz.com.fati.makeup.util.CanvasUtil;
import fz.com.fati.makeup.util.GeometryUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class FaceView extends View {

	/**
	 * Last touch position in view pixels, updated by onTouchEvent.
	 */
	private float xTouch = 0F;
	private float yTouch = 0F;
	/**
	 * Faces whose overlays are drawn over the photo; when null, only the photo is drawn.
	 */
	private List<FaceExtension> listaRosto = new ArrayList<>();
	/**
	 * Phase of the compare transition: GOING fades the overlays out, STOPED keeps them hidden, and
	 * BACKING fades them back in.
	 */
	private ANIMATION_STATE stage;
	private Bitmap bitmap;
	private boolean showLandMarks = true;
	/**
	 * Used only for the overlays, because the photo is drawn with no paint; its alpha (0 to 255)
	 * sets how much makeup shows.
	 */
	private Paint animationPaint = new Paint();
	private boolean expandLandMarks = false;
	/**
	 * Zoom and pan state, fed by onTouchEvent and applied to the canvas at the start of every
	 * draw.
	 */
	private ScaleGesture scale = new ScaleGesture();

	public FaceView(Context context, AttributeSet attrs) {
		super(context, attrs);		
		
		scale.setMinScale(1);
	}

	/**
	 * Lets a caller render at a chosen overlay opacity, as the GIF capture does; it does not
	 * invalidate, so the caller must trigger the redraw.
	 */
	public void setAnimationPaintAlpha(int alpha) {
		System.out.println("FaceView.setAnimationPaintAlpha alpha : "+alpha);
		if(animationPaint==null)
			animationPaint = new Paint();
		animationPaint.setAlpha(alpha);
	}

	/**
	 * Runs on the main looper with v disabled, so the transition can't be started twice at once.
	 * Each 30 ms tick invalidates and moves alpha by 15: 17 ticks take it from 255 to 0, 10 ticks
	 * hold it there, and 17 ticks bring it back, about 1.3 s in all, before v is enabled again.
	 */
	public void startCompareTransition(final View v) {
		v.setEnabled(false);
		stage = ANIMATION_STATE.GOING;
		animationPaint.setAlpha(255);

		final Handler handler = new Handler(Looper.getMainLooper());
		Runnable r = new Runnable() {
			int contador = 0;

			@Override
			public void run() {
				FaceView.this.invalidate();
				System.out.println("FaceView.run startCompareTransition() "+animationPaint.getAlpha());

				if (stage == ANIMATION_STATE.GOING) {
					int newAlpha = Math.max(animationPaint.getAlpha()-15, 0);
					animationPaint.setAlpha(newAlpha);
					if (newAlpha<=0)
						stage = ANIMATION_STATE.STOPED;							
					handler.postDelayed(this, 30);						
				} else if (stage == ANIMATION_STATE.STOPED) {
					contador++;
					if (contador>=10)
						stage = ANIMATION_STATE.BACKING;							
					handler.postDelayed(this, 30);													
				} else if (stage == ANIMATION_STATE.BACKING) {
					int newAlpha = Math.min(animationPaint.getAlpha()+15, 255);
					animationPaint.setAlpha(newAlpha);
					if (newAlpha<255)
						handler.postDelayed(this, 30);
					else
						v.setEnabled(true);
				}								
			}
		};
		handler.post(r);			
	}


	/**
	 * Saves the drawn image as JPEG to the given path.<br><br>
	 *
	 * @param finalFile
	 * @throws Exception
	 */
	public void saveToFile(String finalFile) throws Exception {
		// The canvas is sized from the photo, so drawBitmap's fit factor comes out as 1 and the
		// image is written at the photo's full resolution, with the current zoom and pan still
		// applied; setBitmap must have run first.
		Bitmap bmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		executeDraw(canvas); //this is drawing on Canvas not on view!
		try (FileOutputStream out = new FileOutputStream(new File(finalFile))) {
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
	}

	/**
	 * For a 1000x800 photo and imageScale 0.25, the bitmap is 250x200; drawBitmap then finds a fit
	 * factor of 0.25, so the photo and its overlays shrink together.
	 */
	public Bitmap generateThumb(double imageScale) {
		Bitmap bmp = Bitmap.createBitmap( (int)(bitmap.getWidth()*imageScale), (int)(bitmap.getHeight()*imageScale), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		executeDraw(canvas); //this is drawing on Canvas not on view!
		return bmp;
	}


	/**
	 * The zoom transform comes first so it covers everything drawn after it. The photo is drawn
	 * before the overlays so they sit on top, and its fit factor is passed on so overlay positions
	 * in photo pixels line up.
	 */
	private void executeDraw(Canvas canvas) {
        if (scale!=null) {
        		PointF translate = scale.getTranslatePoint();
    			canvas.translate(translate.x, translate.y);
                canvas.scale(scale.getCurrentScale(), scale.getCurrentScale());
        }



			double landscale = drawBitmap( canvas, bitmap);
			if (listaRosto!=null) {
				for (FaceExtension rosto : listaRosto) {
					drawFaceExtensionBitmap(canvas, rosto, (float) landscale); //exibir ancoras do rosto
				}
			}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (animationPaint==null) {
			animationPaint = new Paint();
			animationPaint.setAlpha(255);
		}

		executeDraw(canvas);
	}




	/**
	 * Marks each landmark with a green ring of radius 10, after multiplying its position by the
	 * photo's fit factor.
	 */
	private void drawLandMark(Canvas canvas, FaceExtension f, double scale) {
		Paint paint = new Paint();
		paint.setColor(Color.GREEN);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(5);


		for(com.google.android.gms.vision.face.Landmark landmark : f.getFace().getLandmarks()) {
            Face face = f.getFace();
            float cx = landmark.getPosition().x;
            float cy = landmark.getPosition().y;            
            float left = face.getPosition().x;
            float top = face.getPosition().y;
            float width = face.getWidth();
            float heigth = face.getHeight();
            
            float right = left+width;
            float bottom = top + heigth;			
			
            int middleX = (int) (((right-left)/2)+left);
            int middleY = (int) (((bottom-top)/2)+top);

			canvas.drawCircle((int)(cx*scale), (int)(cy*scale), 10, paint);
		}
	}

	/**
	 * The matrix steps are post-multiplied, so the crop is first sized to the face, then moved to
	 * its origin point, rotated about that point, and only then scaled with the photo into view
	 * pixels. Nothing is drawn until the origin point exists.
	 */
	private void drawFaceExtensionBitmap(Canvas canvas, FaceExtension faceExtension, float scale) {
		Matrix matrix = null;
        Bitmap mBitmap = faceExtension.getFinalCropFace();

        if (faceExtension.getPontoOrigemComRotacao()!=null) {

        	matrix = new Matrix();
		    // The crop is assumed to be BITMAP_WIDTH (300) px wide, so this scales it to the face
		    // width, e.g. a 150 px face gives 0.5.
		    float firstScale = faceExtension.getFace().getWidth() / FaceExtension.BITMAP_WIDTH;
	
			matrix.postScale(firstScale, firstScale);
	        matrix.postTranslate(faceExtension.getPontoOrigemComRotacao().x, faceExtension.getPontoOrigemComRotacao().y); //coloca na posição
	        matrix.postRotate(-faceExtension.getFace().getEulerZ(), faceExtension.getPontoOrigemComRotacao().x, faceExtension.getPontoOrigemComRotacao().y);
	        matrix.postScale(scale, scale); //não mexer, ajustar para recorte de acordo com a view

			if (mBitmap!=null) {

				CanvasUtil.centralizarMatrix(canvas, matrix, bitmap, scale, false);

				canvas.drawBitmap(mBitmap, matrix, animationPaint);
			} else {
				System.out.println("FaceView.drawFaceExtensionBitmap EVITANDO CRASH");
			}

		} else {
			System.out.println("FaceView.drawFaceExtensionBitmap sem rosto ainda");
		}


	}

	/**
	 * Returns the fit factor, or 1 when there is no photo. It takes the smaller ratio so the whole
	 * photo fits: a 2160x2880 photo on a 1080x1920 canvas gives 0.5 and 0.667, so 0.5 is used.
	 */
	private double drawBitmap(Canvas canvas, Bitmap mBitmap) {
		double landscale = 1;
		if (mBitmap!=null) {

			double dcw = canvas.getWidth();
	        double dch = canvas.getHeight();
	        double dbw = mBitmap.getWidth();
	        double dbh = mBitmap.getHeight();
	        
	        double dcratio = dcw/dbw;
	        double dhratio = dch/dbh;
	        double dbscale = (dcratio<dhratio?dcratio:dhratio);
	        landscale = dbscale;
	        

	        	// Reads the first face only when there is one, so a photo without faces still draws.
	        	if (listaRosto != null && !listaRosto.isEmpty()) {
	        	FaceExtension f = listaRosto.get(0);
	            Face face = f.getFace();
	                        
	            float left = face.getPosition().x;
	            float top = face.getPosition().y;
	            float width = face.getWidth();
	            float heigth = face.getHeight();
	            
	            float right = left+width;
	            float bottom = top + heigth;			
				
	            int middleX = (int) (((right-left)/2)+left);
	            int middleY = (int) (((bottom-top)/2)+top);
	            
	            
	            
	            GeometryUtil.rotate(new Point(middleX, middleY), new Point((int)left, (int)top), Math.toRadians(face.getEulerZ()));
	        	}
	            
	            Matrix matrix = new Matrix();
	            CanvasUtil.centralizarMatrix(canvas, matrix, mBitmap, dbscale, true);

				matrix.postScale((float)dbscale, (float)dbscale);

				// With no paint the photo stays opaque, so only the overlays fade.
				canvas.drawBitmap(mBitmap, matrix, null); //desenha imagem
		}

		return landscale;
	}

	private void drawPoint(Canvas c, double x, double y, int color, double scale) {
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setColor(color);
		paint.setStrokeWidth(5);
		x *= scale;
		y *= scale;
		
		c.drawRect((int)x-2, (int)y-2, (int)x+2, (int)y+2, paint);
	}

	private boolean isLandmarkType(Landmark land, int... type) {
		boolean result = false;
		for (int valor: type) {
			if (valor==land.getType()) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Euclidean distance; (0,0) and (3,4) give 5.
	 */
	private static double calcDistance(PointF p1, PointF p2) { 
        return Math.hypot((p2.x - p1.x), (p2.y - p1.y)); 
    }

	private double calcularDistancia() {
		return 0;
	}	




	/**
	 * Retornar true parar sinalizar que iremos utilizar esse evento do touch
	 * screen.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The scale gesture sees every event first and reports whether it zoomed.
		ScaleGesture.SCALE_TYPE type = scale.onTouchEvent(event);
		if (type == ScaleGesture.SCALE_TYPE.ZOOM_LESS || type == ScaleGesture.SCALE_TYPE.ZOOM_MORE) {
			//gesto de zoom: posição do toque não é alterada
		} else {
			    if(event.getAction() == MotionEvent.ACTION_DOWN) {
			    	xTouch = event.getX();
			    	yTouch = event.getY();
			    }
			    
			    // The point follows the finger only when no scale gesture is active.
			    if(event.getAction() == MotionEvent.ACTION_MOVE && type.equals(ScaleGesture.SCALE_TYPE.NONE)) {
			    	xTouch = event.getX();
			    	yTouch = event.getY();
			    }
		}
		// Redraws on every event so zoom and pan show at once. Returning true keeps this view
		// receiving the rest of each gesture after ACTION_DOWN.
		invalidate();
		return true;		
	}

	public void showLandMarks(boolean show) {
		this.showLandMarks = show;
	}

	public List<FaceExtension> getFaceList() {
		return listaRosto;
	}
	
	/**
	 * Keeps the given list itself, so later changes to it appear on the next draw.
	 */
	public void setListaRosto(List<FaceExtension> listaRosto) {
		this.listaRosto = listaRosto;		
	}

	/**
	 * Does not invalidate; the new photo appears on the next redraw.
	 */
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void updateRostos() {
	}
}
