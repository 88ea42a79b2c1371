/*
 * Keeps one detected face and turns it into a made-up portrait. executeCrop must run first: it
 * rotates and scales the face box of a source bitmap into a 300x375 crop, maps the detector's
 * landmarks into that crop's coordinates and saves a pixel backup. updateFaceMakeup then starts
 * from that backup and applies the base, blush, batom, eyebrow-removal and shadow actions in that
 * order through FaceProcessor and PlotMakeup, writing the result into the crop bitmap.
 * getFinalCropFace copies the crop, fades its borders to transparent and draws the lash and brow
 * overlays on top. The public point arrays are read here but never filled by this class, so they
 * must be set before the lash, brow and mouth methods use them.
 */
package fz.com.fati.makeup.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;

import br.com.jalsavex.util.filters.OverlayAction;

import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.Landmark;

import fz.com.fati.makeup.SombraAction;
import fz.com.fati.makeup.processor.FaceProcessor;
import fz.com.fati.makeup.processor.PNGOverlay;
import fz.com.fati.makeup.processor.SobrancelhaOverlay;
import fz.com.fati.makeup.processor.pixel.ColorUtil;
import fz.com.fati.makeup.processor.pixel.PlotMakeup;
import fz.com.fati.makeup.processor.pixel.PlotShape;
import fz.com.fati.makeup.util.GeometryUtil;
import fz.com.fati.makeup.util.MathUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Landmark fields hold crop-bitmap coordinates, not source-image ones, once executeCrop has run.
 */
public class FaceExtension implements Serializable {

    /**
     * Size of every crop; executeCrop scales each axis separately, so a 150x250 face box gets
     * sx=2.0 and sy=1.5 and its aspect changes.
     */
    public static final int BITMAP_WIDTH = 300;
    public static final int BITMAP_HEIGHT = 375;

    /**
     * Colour each side's eyebrow area is painted with when updateFaceMakeup removes brows; the
     * right one goes with sobrancelhaDireita.
     */
    public int rightEyeBrowSkinColor;
    public int leftEyeBrowSkinColor;

    /**
     * Mouth outline points; createOpenMouth averages all eight, so every slot must be non-null
     * before it runs.
     */
    public Point[] pontosBoca = new Point[8];

    /**
     * Indices 0 and 3 give the lash width and the midpoint of 1 and 2 gives the lash anchor, so at
     * least these four must be set.
     */
    public Point[] pontosOlhoEsquerdo = new Point[6];

    public Point[] pontosOlhoDireito = new Point[6];

    /**
     * Passed as they stand both to the brow overlay and to PlotMakeup.removerSobrancelha.
     */
    public Point[] sobrancelhaDireita = new Point[3];
    public Point[] sobrancelhaEsquerda = new Point[3];

    /**
     * Both stay null until createOpenMouth and go back to null in destroyOpenMouth.
     */
    public Point openMouthCentroid = null;
    public Point[] pontosBocaInterno = null;

    /**
     * Lash anchors cached on first read; later edits to the eye points do not move them.
     */
    private Point cilioEsquerdo = null;
    private Point cilioDireito = null;

    /**
     * A null action makes updateFaceMakeup skip that step.
     */
    private SombraAction[] sombraAction = null;
    private OverlayAction baseAction = null;
    private OverlayAction batomAction = null;
    private OverlayAction blushAction = null;
    /**
     * Both are set by executeCrop: the unrotated one is the face box's top-left corner, the other
     * is what GeometryUtil.rotate returns for that corner.
     */
    private Point pontoOrigemSemRotacao;
    private Point pontoOrigemComRotacao;

    public Point getPontoOrigemSemRotacao() {
        return pontoOrigemSemRotacao;
    }

    public Point getPontoOrigemComRotacao() {
        return pontoOrigemComRotacao;
    }

    public boolean isFaceChanged() {
        return faceChanged;
    }

    public Point getCilioEsquerdo() {
        // Computed once from the eye points and then reused.
        if (cilioEsquerdo == null) {
            cilioEsquerdo = generateCilios(pontosOlhoEsquerdo);
        }

        return cilioEsquerdo;
    }

    public Point getCilioDireito() {
        if (cilioDireito == null) {
            cilioDireito = generateCilios(pontosOlhoDireito);
        }
        return cilioDireito;
    }

    public SobrancelhaOverlay getSobrancelha() {
        return sobrancelha;
    }

    public LANDMARK_SHOW getLandMarkShow() {
        return landMarkShow;
    }

    public void setLandMarkShow(LANDMARK_SHOW landMarkShow) {
        this.landMarkShow = landMarkShow;
    }

    public PNGOverlay getCilios() {
        return cilios;
    }

    public void setCilios(PNGOverlay cilios) {
        this.cilios = cilios;
    }

    public OverlayAction getBlushAction() {
        return blushAction;
    }

    public void setBlushAction(OverlayAction blushAction) {
        this.blushAction = blushAction;
    }

    public SombraAction[] getSombraAction() {
        return sombraAction;
    }

    public void setSombraAction(SombraAction[] sombra) {
        System.out.println("FaceExtension.setSombraAction " + sombra);
        this.sombraAction = sombra;
    }

    public OverlayAction getBatomAction() {
        return batomAction;
    }

    public void setBatomAction(OverlayAction batomAction) {
        this.batomAction = batomAction;
    }

    public OverlayAction getBaseAction() {
        return baseAction;
    }

    public void setBaseAction(OverlayAction baseAction) {
        this.baseAction = baseAction;
    }

    /**
     * Truncating midpoint of points 1 and 2, e.g. (10,20) and (15,21) give (12,20).
     */
    private Point generateCilios(Point[] pontos) {
        int middleX = (pontos[1].x + pontos[2].x) / 2;
        int middleY = (pontos[1].y + pontos[2].y) / 2;
        return new Point(middleX, middleY);
    }

    /**
     * Needs executeCrop to have run, since cropFace is read at once; returns a new bitmap and
     * leaves cropFace as it was.
     */
    public Bitmap getFinalCropFace() {

        int w = cropFace.getWidth();
        int h = cropFace.getHeight();

        // Working on a mutable copy keeps the fade and overlays out of cropFace, so repeated calls
        // do not fade the crop again and again.
        Bitmap cropFaceClone = cropFace.copy(Bitmap.Config.ARGB_8888, true);

        int inCopy[] = new int[w * h];

        cropFaceClone.getPixels(inCopy, 0, w, 0, 0, w, h);

        // Borders are faded before drawing so the lashes and brows drawn next stay fully visible.
        vigneteRemoval(w, h, inCopy);

        cropFaceClone.setPixels(inCopy, 0, w, 0, 0, w, h);

        if (getCilios() != null) {

            Canvas c = new Canvas(cropFaceClone);

            // The same overlay is drawn for each eye; only anchor, width, the boolean flag and the
            // side multiplier differ.
            int larguraItem = pontosOlhoDireito[3].x - pontosOlhoDireito[0].x;
            getCilios().draw(c, 1, getCilioDireito().x, getCilioDireito().y, larguraItem, false, getCilios().multiplicadorDireita, null);

            larguraItem = pontosOlhoEsquerdo[3].x - pontosOlhoEsquerdo[0].x;
            getCilios().draw(c, 1, getCilioEsquerdo().x, getCilioEsquerdo().y, larguraItem, true, getCilios().multiplicadorEsquerda, null);
        }
        if (getSobrancelha() != null) {

            Canvas c = new Canvas(cropFaceClone);

            // A zero offset leaves the brow points in crop coordinates as they are.
            PointF translate = new PointF(0, 0);
            getSobrancelha().draw(c, getSobrancelha().lado_direito, sobrancelhaDireita, 1, translate);
            getSobrancelha().draw(c, getSobrancelha().lado_esquerdo, sobrancelhaEsquerda, 1, translate);
        }
        return cropFaceClone;
    }

    /**
     * Edits inCopy in place: clears everything outside two side curves, fades a band just inside
     * them, then fades top and bottom strips in the middle.
     */
    private void vigneteRemoval(int w, int h, int[] inCopy) {
        // An arbitrary int is used only as a mark value in a separate buffer, so it must
        // differ from the zero the buffer starts with.
        int MARCACAO_BEZIER = 0x01010101;
        int[] marcacao = new int[inCopy.length];

        // marks two curved borders on the sides; pixels outside them are cleared and faded near the edge
        int centroX = (int) (w * 0.65);
        // For w=300 this curve runs from x=195 at top and bottom through a control point at x=375,
        // so at mid height it reaches x=285; the mirrored curve below uses x=105 and control
        // x=-75, reaching x=15.
        PlotShape.plotQuadBezier(
                centroX, 0, (int) (w * 1.25), h / 2, centroX, h, marcacao, w, MARCACAO_BEZIER
        );

        centroX = (int) (w * 0.35);
        PlotShape.plotQuadBezier(
                centroX, 0, (int) (w - (w * 1.25)), h / 2, centroX, h, marcacao, w, MARCACAO_BEZIER
        );


        // Left pass: each row is cleared from x=0 up to its first mark; a row with no mark is
        // cleared completely.
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int pos = ColorUtil.getPosition(x, y, w);
                if (marcacao[pos] == MARCACAO_BEZIER) {


                    inCopy[pos] = 0;

                    // For w=300 the band is 21 pixels and the step 255/21=12, so alpha rises from
                    // 12 at x+1 to 240 at x+20.
                    int largura_transparencia = (int) (w * 0.07);
                    for (int i = x + 1; i < x + largura_transparencia; i++) {
                        int posT = ColorUtil.getPosition(i, y, w);
                        // Pixels already zero stay transparent; any other pixel gets its alpha
                        // replaced, not scaled.
                        if (inCopy[posT] != 0) {
                            int r = ColorUtil.getRed(inCopy[posT]);
                            int g = ColorUtil.getGreen(inCopy[posT]);
                            int b = ColorUtil.getBlue(inCopy[posT]);
                            int incremento = 255 / largura_transparencia;
                            int a = ((i - x) * incremento);
                            inCopy[posT] = ColorUtil.colorFromARGB(a, r, g, b);
                        }
                    }

                    // Stopping at the first mark leaves the pixels between the two curves
                    // untouched by this pass.
                    break;
                } else {
                    inCopy[pos] = 0;
                }

            }
        }

        // Right pass mirrors the left one, walking leftwards from the last column and fading
        // pixels to the left of the first mark it meets.
        for (int y = 0; y < h; y++) {
            for (int x = (w - 1); x > 0; x--) {
                int pos = ColorUtil.getPosition(x, y, w);
                if (marcacao[pos] == MARCACAO_BEZIER) {
                    inCopy[pos] = 0;

                    int largura_transparencia = (int) (w * 0.07);
                    for (int i = x - 1; i > (x - largura_transparencia); i--) {
                        int posT = ColorUtil.getPosition(i, y, w);
                        if (inCopy[posT] != 0) {
                            int r = ColorUtil.getRed(inCopy[posT]);
                            int g = ColorUtil.getGreen(inCopy[posT]);
                            int b = ColorUtil.getBlue(inCopy[posT]);
                            int incremento = 255 / largura_transparencia;
                            int a = (largura_transparencia - (i - x)) * incremento;
                            inCopy[posT] = ColorUtil.colorFromARGB(a, r, g, b);
                        }
                    }
                    break;
                } else {
                    inCopy[pos] = 0;
                }
            }
        }


        double margemVertical = 0.07;
        // For w=300 the central band runs from x=45 to x=254, so the strips do not reach the side
        // areas the curves handle.
        int margemLateral = (int) (w * 0.35);
        centroX = (int) (w * 0.5);
        for (int y = 0; y < (h * margemVertical); y++) {
            for (int x = centroX - margemLateral; x < (centroX + margemLateral); x++) {


                int altura_transparencia = (int) (h * margemVertical);
                // For h=375 the strip is rows 0 to 26 and the step is 255/26=9, so alpha climbs
                // from 0 to 234.
                int incremento = 255 / altura_transparencia;

                int a = y * incremento;
                int pos = ColorUtil.getPosition(x, y, w);
                int r = ColorUtil.getRed(inCopy[pos]);
                int g = ColorUtil.getGreen(inCopy[pos]);
                int b = ColorUtil.getBlue(inCopy[pos]);

                if (inCopy[pos] != 0) {

                    int oldAlpha = ColorUtil.getAlpha(inCopy[pos]);
                    // Only fully opaque pixels are changed, so pixels already faded by the side
                    // passes keep their lower alpha.
                    if (oldAlpha == 255) {
                        inCopy[pos] = ColorUtil.colorFromARGB(a, r, g, b);
                    }
                }

            }
        }

        // For h=375 yStart is 348, the strip is 27 rows with step 9, so alpha falls from 255 at
        // row 348 to 21 at row 374.
        int yStart = (int) (h - (h * margemVertical));
        for (int y = yStart; y < h; y++) {
            for (int x = centroX - margemLateral; x < (centroX + margemLateral); x++) {

                int pos = ColorUtil.getPosition(x, y, w);
                int altura_transparencia = h - yStart;
                int incremento = 255 / altura_transparencia;

                int a = 255 - ((y - yStart) * incremento);
                if (inCopy[pos] != 0) {
                    int oldAlpha = ColorUtil.getAlpha(inCopy[pos]);
                    int r = ColorUtil.getRed(inCopy[pos]);
                    int g = ColorUtil.getGreen(inCopy[pos]);
                    int b = ColorUtil.getBlue(inCopy[pos]);
                    if (oldAlpha == 255) {
                        inCopy[pos] = ColorUtil.colorFromARGB(a, r, g, b);
                    }
                }
            }
        }

    }

    /**
     * Rebuilds from the pristine backup each time, so effects never pile up across calls; later
     * steps work on the pixels earlier steps produced, so their order shapes the result.
     */
    public void updateFaceMakeup() {

        long t = System.currentTimeMillis();

        int[] inPixels = createCropClone();

        if (baseAction != null) {
            FaceProcessor.executeBaseAction(inPixels, this, baseAction);
        }

        if (blushAction != null) {
            FaceProcessor.executeBlushAction(inPixels, this, blushAction);
        }

        if (batomAction != null) {
            System.out.println("FaceExtension.updateFaceMakeup NOVO");
            FaceProcessor.executeBatomAction(inPixels, this, batomAction);
        }

        // Brow removal runs only with an overlay set and a positive alturaSobrancelha, which is
        // passed as the removal level for both sides.
        if (sobrancelha != null && sobrancelha.alturaSobrancelha > 0) {

            System.out.println("FaceExtension.updateFaceMakeup removendo sobrancelha alpha : " + sobrancelha.alpha + " ; alturaSobrancelha : " + sobrancelha.alturaSobrancelha);

            long tempo = System.currentTimeMillis();

            int w = (int) getCropWidth();
            int h = (int) getCropHeight();

            int nivelRemocaoPelos = sobrancelha.alturaSobrancelha;

            PlotMakeup.removerSobrancelha(inPixels, sobrancelhaEsquerda, w, h, nivelRemocaoPelos, leftEyeBrowSkinColor);

            System.out.println("FaceProcessor.remover sobrancelhaEsquerda tempo : " + (System.currentTimeMillis() - tempo));

            tempo = System.currentTimeMillis();

            PlotMakeup.removerSobrancelha(inPixels, sobrancelhaDireita, w, h, nivelRemocaoPelos, rightEyeBrowSkinColor);

            System.out.println("FaceProcessor.remover sobrancelhaDireita tempo : " + (System.currentTimeMillis() - tempo));

        }

        if (sombraAction != null) {

            System.out.println("FaceExtension.updateFaceMakeup aplicando sombraAction");
            long tempo = System.currentTimeMillis();

            // Shadows are applied in array order onto the same buffer, so later ones paint over
            // earlier ones.
            for (SombraAction s : sombraAction) {

                FaceProcessor.executeEyeShadow(inPixels, this, s);
            }
            System.out.println("FaceProcessor.delinearOlhos sombraAction tempo : " + (System.currentTimeMillis() - tempo));
        }

        // Writes the result into cropFace; cropBackup keeps the unmade-up pixels.
        setCropPixels(inPixels);

        // Nothing in this class sets this back to false, not even resetCropPixels.
        faceChanged = true;

        System.out.println("FaceExtension.updateFaceMakeup tempo : " + (System.currentTimeMillis() - t));
    }

    /**
     * A null overlay is simply not drawn by getFinalCropFace.
     */
    private PNGOverlay cilios = null;
    private SobrancelhaOverlay sobrancelha = null;
    private LANDMARK_SHOW landMarkShow = LANDMARK_SHOW.NONE;

    private Face face;
    private Bitmap cropFace;

    /**
     * Pixels of the crop as first drawn by executeCrop; source for createCropClone and
     * resetCropPixels.
     */
    private int[] cropBackup = null;

    /**
     * executeCrop appends to this list and never clears it, so a second crop adds a second set of
     * entries.
     */
    private List<Landmark> adjustedLandMarks = new ArrayList<>();

    private boolean faceChanged = false;

    /**
     * Each stays null when the detector reported no landmark of that type; the cheeks are kept as
     * truncated int points.
     */
    private PointF BOTTOM_MOUTH = null;
    private Point LEFT_CHEEK = null;
    private PointF LEFT_EAR_TIP = null;
    private PointF LEFT_EAR = null;
    private PointF LEFT_EYE = null;
    private PointF LEFT_MOUTH = null;
    private PointF NOSE_BASE = null;
    private Point RIGHT_CHEEK = null;
    private PointF RIGHT_EAR_TIP = null;
    private PointF RIGHT_EAR = null;
    private PointF RIGHT_EYE = null;
    private PointF RIGHT_MOUTH = null;

    public FaceExtension(Face face) {
        this.face = face;
    }

    public PointF getBOTTOM_MOUTH() {
        return BOTTOM_MOUTH;
    }

    public Point getLEFT_CHEEK() {
        return LEFT_CHEEK;
    }

    /**
     * Returns the same object as getLEFT_CHEEK.
     */
    public Point getLEFT_CHEEKInt() {
        return LEFT_CHEEK;
    }

    public Point getRIGHT_CHEEKInt() {
        return RIGHT_CHEEK;
    }

    public PointF getLEFT_EAR_TIP() {
        return LEFT_EAR_TIP;
    }

    public PointF getLEFT_EAR() {
        return LEFT_EAR;
    }

    public PointF getLEFT_EYE() {
        return LEFT_EYE;
    }

    public PointF getLEFT_MOUTH() {
        return LEFT_MOUTH;
    }

    public PointF getNOSE_BASE() {
        return NOSE_BASE;
    }

    public Point getRIGHT_CHEEK() {
        return RIGHT_CHEEK;
    }

    public PointF getRIGHT_EAR_TIP() {
        return RIGHT_EAR_TIP;
    }

    public PointF getRIGHT_EAR() {
        return RIGHT_EAR;
    }

    public PointF getRIGHT_EYE() {
        return RIGHT_EYE;
    }

    public PointF getRIGHT_MOUTH() {
        return RIGHT_MOUTH;
    }

    public List<Landmark> getAdjustedLandMarks() {
        return adjustedLandMarks;
    }

    public Face getFace() {
        return face;
    }

    public Bitmap getCrop() {
        return cropFace;
    }

    public double getCropHeight() {
        return cropFace.getHeight();
    }

    public double getCropWidth() {
        return cropFace.getWidth();
    }

    /**
     * Gives callers their own copy so edits never reach the backup; fails if executeCrop has not
     * run.
     */
    public int[] createCropClone() {
        int data[] = new int[cropBackup.length];
        System.arraycopy(cropBackup, 0, data, 0, data.length);
        return data;
    }

    /**
     * The array must hold at least width*height pixels in row-major order with a stride of one row
     * width.
     */
    public void setCropPixels(int[] inPixels) {

        int w = cropFace.getWidth();
        int h = cropFace.getHeight();

        cropFace.setPixels(inPixels, 0, w, 0, 0, w, h);
    }

    /**
     * Needs both eyes, both mouth corners and at least one of bottom mouth or nose base; other
     * landmark types and repeats do not change the answer.
     */
    public boolean isFaceValida() {

        boolean leftEye = false;
        boolean rightEye = false;
        boolean mouthLeft = false;
        boolean mouthRight = false;
        boolean complementoBoca = false;

        for (Landmark l : face.getLandmarks()) {

            if (l.getType() == Landmark.LEFT_EYE) {
                leftEye = true;
            }

            if (l.getType() == Landmark.RIGHT_EYE) {
                rightEye = true;
            }

            if (l.getType() == Landmark.LEFT_MOUTH) {
                mouthLeft = true;
            }

            if (l.getType() == Landmark.RIGHT_MOUTH) {
                mouthRight = true;
            }

            if (l.getType() == Landmark.BOTTOM_MOUTH || l.getType() == Landmark.NOSE_BASE) {
                complementoBoca = true;
            }
        }

        if (leftEye && rightEye) {
            if (mouthLeft && mouthRight && complementoBoca) {
                return true;
            } else {
                System.out.println("FaceExtension.isFaceValida NAO TINHA BOCA");
                return false;
            }
        } else {
            System.out.println("FaceExtension.isFaceValida NAO TINHA OLHOS");
            return false;
        }
    }

    /**
     * Computes the face box centre and passes it, with the top-left corner and eulerZ in radians,
     * to GeometryUtil.rotate; the result is the point the matrix moves to the crop origin.
     */
    public void executeCrop(Bitmap srcBitmap) {

        float left = face.getPosition().x;
        float top = face.getPosition().y;

        float right = (face.getPosition().x + face.getWidth());
        float bottom = (face.getPosition().y + face.getHeight());

        int middleX = (int) (left + ((right - left) / 2));
        int middleY = (int) (top + ((bottom - top) / 2));

        Point middle = new Point(middleX, middleY);

        float eulerZ = face.getEulerZ();

        float width = face.getWidth();
        float height = face.getHeight();

        Point newRotatedPoint = GeometryUtil.rotate(middle, new Point((int) left, (int) top), Math.toRadians(eulerZ));

        pontoOrigemComRotacao = newRotatedPoint;
        pontoOrigemSemRotacao = new Point((int) left, (int) top);

        // Per-axis scale from face box to crop size; a 100x125 box gives 3.0 on both axes.
        float sx = BITMAP_WIDTH / width;
        float sy = BITMAP_HEIGHT / height;

        Bitmap.Config conf = Bitmap.Config.ARGB_8888;
        // A new ARGB_8888 bitmap starts fully transparent, so areas the source does not cover stay
        // clear.
        Bitmap rotatedCopy = Bitmap.createBitmap(BITMAP_WIDTH, BITMAP_HEIGHT, conf);

        Canvas c = new Canvas(rotatedCopy);

        System.out.println("FaceExtension.executeCrop meio anterior : " + middle.x + " , " + middle.y + " rotated point : " + newRotatedPoint.x + " , " + newRotatedPoint.y + " left, top " + left + " , " + top);

        // post calls apply in sequence: translate the origin point to 0,0, rotate by eulerZ
        // degrees about 0,0, then scale into 300x375.
        Matrix m = new Matrix();
        m.postTranslate(-newRotatedPoint.x, -newRotatedPoint.y);
        m.postRotate(face.getEulerZ(), 0, 0);
        m.postScale(sx, sy);

        c.drawBitmap(srcBitmap, m, null);

        System.out.println("FaceView.executeCrop face : " + face.getWidth() + " x " + face.getHeight());

        // landmarks are mapped into the coordinates of the rotated and scaled crop
        for (Landmark l : face.getLandmarks()) {

            float cx = l.getPosition().x;
            float cy = l.getPosition().y;

            // Repeats the matrix steps for each landmark: subtract the same origin point, rotate
            // with -eulerZ through GeometryUtil.rotate, then scale; cx and cy are truncated to int
            // before rotating, so sub-pixel detail is lost.
            Point r1 = GeometryUtil.rotate(new Point(middleX, middleY), new Point((int) left, (int) top), Math.toRadians(face.getEulerZ()));

            cx -= r1.x;
            cy -= r1.y;

            Point r2 = GeometryUtil.rotate(new Point(0, 0), new Point((int) cx, (int) cy), Math.toRadians((-1 * face.getEulerZ())));

            cx = r2.x;
            cy = r2.y;

            Landmark adjusted = new Landmark(new PointF(cx * sx, cy * sy), l.getType());
            adjustedLandMarks.add(adjusted);

            // Types without a case are skipped; if a type appears twice, the later one wins.
            switch (l.getType()) {
                case Landmark.BOTTOM_MOUTH:
                    BOTTOM_MOUTH = adjusted.getPosition();
                    break;
                case Landmark.LEFT_CHEEK:
                    LEFT_CHEEK = new Point((int) adjusted.getPosition().x, (int) adjusted.getPosition().y);
                    break;
                case Landmark.LEFT_EAR_TIP:
                    LEFT_EAR_TIP = adjusted.getPosition();
                    break;
                case Landmark.LEFT_EAR:
                    LEFT_EAR = adjusted.getPosition();
                    break;
                case Landmark.LEFT_EYE:
                    LEFT_EYE = adjusted.getPosition();
                    break;
                case Landmark.LEFT_MOUTH:
                    LEFT_MOUTH = adjusted.getPosition();
                    System.out.println("FaceExtension.executeCrop LEFT_MOUTH : " + LEFT_MOUTH);
                    break;
                case Landmark.RIGHT_CHEEK:
                    RIGHT_CHEEK = new Point((int) adjusted.getPosition().x, (int) adjusted.getPosition().y);
                    break;
                case Landmark.RIGHT_EAR_TIP:
                    RIGHT_EAR_TIP = adjusted.getPosition();
                    break;
                case Landmark.RIGHT_EAR:
                    RIGHT_EAR = adjusted.getPosition();
                    break;
                case Landmark.RIGHT_EYE:
                    RIGHT_EYE = adjusted.getPosition();
                    break;
                case Landmark.RIGHT_MOUTH:
                    RIGHT_MOUTH = adjusted.getPosition();
                    break;
                case Landmark.NOSE_BASE:
                    NOSE_BASE = adjusted.getPosition();
                    break;
            }
        }

        // The backup is taken from the freshly drawn crop, before any makeup touches it.
        this.cropFace = rotatedCopy;

        int w = cropFace.getWidth();
        int h = cropFace.getHeight();

        cropBackup = new int[w * h];

        cropFace.getPixels(cropBackup, 0, w, 0, 0, w, h);
    }

    /**
     * Straight-line distance between eye centres, e.g. (100,150) and (200,150) give 100; fails
     * with a null pointer if either eye is missing, which isFaceValida checks for.
     */
    public double getEyesDistance() {

        double x1 = RIGHT_EYE.x;
        double y1 = RIGHT_EYE.y;

        double x2 = LEFT_EYE.x;
        double y2 = LEFT_EYE.y;

        return Math.sqrt(((x2 - x1) * (x2 - x1)) + ((y2 - y1) * (y2 - y1)));
    }

    @Override
    public String toString() {
        return "FaceExtension{BOTTOM_MOUTH=" + BOTTOM_MOUTH + ", LEFT_CHEEK=" + LEFT_CHEEK + ", LEFT_EAR_TIP=" + LEFT_EAR_TIP + ", LEFT_EAR=" + LEFT_EAR + ", LEFT_EYE=" + LEFT_EYE + ", LEFT_MOUTH=" + LEFT_MOUTH + ", NOSE_BASE=" + NOSE_BASE + ", RIGHT_CHEEK=" + RIGHT_CHEEK + ", RIGHT_EAR_TIP=" + RIGHT_EAR_TIP + ", RIGHT_EAR=" + RIGHT_EAR + ", RIGHT_EYE=" + RIGHT_EYE + ", RIGHT_MOUTH=" + RIGHT_MOUTH + '}';
    }

    /**
     * Restores the unmade-up crop; faceChanged keeps its value.
     */
    public void resetCropPixels() {
        setCropPixels(cropBackup);
    }

    /**
     * Null removes the lashes; otherwise a new overlay is built from the resources each call.
     */
    public void setCilios(Resources res, PNGOverlay.CiliosReference value) {
        if (value == null) {
            cilios = null;
        } else {
            cilios = PNGOverlay.create(res, value);
        }

    }

    /**
     * When switching brow styles, the old overlay's alpha, altura and hue carry over unless all
     * three were 0; e.g. old alpha 120 with altura and hue 0 gives the new overlay alpha 120,
     * altura 0 and hue 0, overwriting its own values.
     */
    public void setSobrancelha(Resources res, SobrancelhaOverlay value) {

        if (value == null) {
            sobrancelha = null;
        } else {
            int alpha = 0;
            int altura = 0;
            int hue = 0;
            if (sobrancelha != null) {
                alpha = sobrancelha.alpha;
                altura = sobrancelha.alturaSobrancelha;
                hue = sobrancelha.hue;
            }

            // create runs before the overlay is stored, so getSobrancelha never returns one that
            // was not created.
            value.create(res);

            sobrancelha = value;
            if (altura != 0 || alpha != 0 || hue != 0) {
                sobrancelha.alpha = alpha;
                sobrancelha.alturaSobrancelha = altura;
                sobrancelha.hue = hue;
            }

        }
    }

    public void destroyOpenMouth() {
        pontosBocaInterno = null;
        openMouthCentroid = null;
    }

    /**
     * The centroid is taken from the eight outline points; the inner points come from MathUtil and
     * are moved toward the centroid with an amount of 10 only when both are non-null.
     */
    public void createOpenMouth() {
        openMouthCentroid = centroid(pontosBoca);
        pontosBocaInterno = MathUtil.obterPontosReduzidos(MathUtil.obterPontoMedio(pontosBoca), 6);

        if (pontosBocaInterno != null && openMouthCentroid != null) {
            MathUtil.moverPontosDirecao(pontosBocaInterno, openMouthCentroid, 10);
        }
    }

    /**
     * Integer average with truncating division, e.g. (0,0) and (3,1) give (1,0); an empty array
     * divides by zero and throws ArithmeticException.
     */
    public static Point centroid(Point[] points) {

        Point centroid = new Point();

        for (int i = 0; i < points.length; i++) {
            centroid.x += points[i].x;
            centroid.y += points[i].y;
        }

        int totalPoints = points.length;

        centroid.x /= totalPoints;
        centroid.y /= totalPoints;

        return centroid;
    }
}
