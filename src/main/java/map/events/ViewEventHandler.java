/*
 * Holds optional listeners for a view and forwards events to them. Only the size listener, the
 * view handler and the link event sink are stored. The other setters accept a listener and keep
 * nothing, and the remaining event methods do nothing or return fixed values. A listener must be
 * set before its event fires for that event to be delivered.
 */
package map.events;

import android.view.MotionEvent;

import pdf.links.LinkActionListener;
import pdf.model.PointEvaluator;

public class ViewEventHandler {

    private LinkActionListener eventSink = null;
    private ViewHandler viewHandler = null;
    private SizeListener sizeListener = null;
    
    public void dispatch(PointEvaluator event) {
        // Does nothing until setEventSink has supplied a sink.
        if (eventSink != null) eventSink.handleLinkEvent(event);
    }

    public void onCode(int code) { }

    public void handleMotion(MotionEvent event) { }
    
    public void notifySize(int width, int height) {
        if (sizeListener != null) sizeListener.onSizeChanged(width, height);
    }
    
    /**
     * Always returns false, as onTouch does below.
     */
    public boolean onError(int code, Throwable error) { return false;}

    public void onValue(int code, float value) { }
    
    public void onIndex(int index) { }
    
    public boolean onTouch(MotionEvent event) { return false; }

    /**
     * Returns null whatever setDrawListener received, since that setter stores nothing.
     */
    public DrawListener getDrawListener() { return null; }

    public DrawListener getDrawAllListener() { return null; }

    public ViewHandler getViewHandler() { return viewHandler; }

    public void setDrawListener(DrawListener listener) { }

    public void setDrawAllListener(DrawListener listener) { }

    public void setErrorListener(ErrorListener listener) { }

    public void setPageChangeListener(PageChangeListener listener) { }

    public void setSizeListener(SizeListener listener) { sizeListener = listener; }

    public void setPageScrollListener(PageScrollListener listener) { }

    public void setRenderListener(RenderListener listener) { }

    public void setTapListener(TapListener listener) { }
    
    public void setViewHandler(ViewHandler viewHandler) {
        this.viewHandler = viewHandler;
    }

    public void setEventSink(LinkActionListener eventSink) {
        this.eventSink = eventSink;
    }

    public void setLongPressListener(LongPressListener listener) { }

}
