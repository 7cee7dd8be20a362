/*
 * Callback that receives a view's new width and height.
 */
package map.events;

public interface SizeListener {

    void onSizeChanged(int width, int height);

}
