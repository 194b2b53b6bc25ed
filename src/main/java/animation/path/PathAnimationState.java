/*
 * Bundles what is needed to draw one bitmap moving along one path: the path, a PathMeasure built
 * over it without forcing it closed, and the path length measured once. It also holds the bitmap
 * with its half sizes, a scale, a paint, a matrix, a progress value that starts at 0, and
 * two-element position and tangent buffers that are allocated once. Every field is public and also
 * has a getter, so callers can read or change the state either way.
 */
package animation.path;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;

/**
 * State used for animation along single path.
 */
public final class PathAnimationState {

    public Path path;
    public Bitmap bitmap;
    public int halfWidth;
    public int halfHeight;
    public float progress;
    public Matrix matrix;
    public Paint paint;
    public float pathLength;
    public float[] tangent;
    public float[] position;
    public PathMeasure pathMeasure;
    public float scale;


    public PathAnimationState(Paint paint, Path path, Bitmap bitmap, float scale) {
        this.paint = paint;
        this.path = path;
        this.pathMeasure = new PathMeasure(path, false);
        this.pathLength = pathMeasure.getLength();
        this.bitmap = bitmap;
        // Integer division, so an odd size rounds down: a width of 101 gives 50.
        this.halfWidth = bitmap.getWidth() / 2;
        this.halfHeight = bitmap.getHeight() / 2;
        this.scale = scale;
        this.progress = 0;
        this.position = new float[2];
        this.tangent = new float[2];
        this.matrix = new Matrix();
    }

    public Path getPath() {
        return path;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getHalfWidth() {
        return halfWidth;
    }

    public int getHalfHeight() {
        return halfHeight;
    }

    public float getProgress() {
        return progress;
    }

    /**
     * The value is stored as given, and no range is enforced here.
     */
    public void setProgress(float progress) {
        this.progress = progress;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public Paint getPaint() { return paint; }

    public float getPathLength() { return pathLength; }

    public PathMeasure getPathMeasure() { return pathMeasure; }

    public float[] getPosition() { return position; }

    public float getScale() { return scale; }

    public float[] getTangent() { return tangent; }
}
