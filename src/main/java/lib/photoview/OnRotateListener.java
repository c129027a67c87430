/*
 * Package-private callback with one method taking degrees and a focus x and y.
 */
package lib.photoview;

interface OnRotateListener {
    void onRotate(float degrees, float focusX, float focusY);
}
