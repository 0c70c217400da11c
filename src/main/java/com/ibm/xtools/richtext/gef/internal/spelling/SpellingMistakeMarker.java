package com.ibm.xtools.richtext.gef.internal.spelling;

import com.ibm.xtools.richtext.gef.internal.figures.CaretInfo;
import com.ibm.xtools.richtext.gef.internal.figures.FlowFigure;
import com.ibm.xtools.richtext.gef.internal.figures.PaintListener;
import com.ibm.xtools.richtext.gef.internal.tools.SelectionRange;
import com.ibm.xtools.richtext.gef.internal.viewers.RichTextViewer;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;

public class SpellingMistakeMarker {
    private SpellingMistake sp;
    private SelectionRange range;

    private RichTextViewer textViewer;
    private PaintListener listener;
    private FlowFigure block;

    public SpellingMistakeMarker(SpellingMistake mistake, RichTextViewer viewer) {
        sp = mistake;
        textViewer = viewer;
        init();
    }

    protected PaintListener createPaintListener() {
        return new PaintListener.Stub() {
            public void post(FlowFigure figure, Graphics graphics) {
                try {
                    if (range.isValid()) {
                        // The begin caret is placed with false and the end caret with true, so
                        // each end of the squiggle hugs its own word.
                        CaretInfo start = range.begin.part.getCaretPlacement(
                            range.begin.offset, false);
                        CaretInfo end = range.end.part.getCaretPlacement(
                            range.end.offset, true);
                        // Only a range whose start and end share a baseline is underlined; a
                        // mistake wrapped across lines is not drawn.
                        if (start.getBaseline() == end.getBaseline()) {
                            Point startPt = new Point(start.getX(), start
                                .getBaseline());
                            Point endPt = new Point(end.getX(), end
                                .getBaseline());
                            // Caret positions are turned into the block figure's coordinates
                            // before drawing, because the listener paints on that block.
                            block.translateToRelative(startPt);
                            block.translateToRelative(endPt);
                            graphics.setForegroundColor(ColorConstants.red);
                            graphics.drawPolyline(computePolyline(startPt,
                                endPt));
                        }
                    }
                } catch (RuntimeException re) {
                    // painting failures are ignored; the marker is simply not drawn
                }
            }

            /**
             * Creates the polyline used to draw the squiggles
             * starting at <code>left</code> and ending at <code>right</code>.
             * The line is drawn at the bottom of the height of a character.
             * <pre>&nbsp;&nbsp;
             * __          __          __
             *    __          __          __
             * </pre>
             *
             * @param left the leftmost point
             * @param right the rightmost point
             * @return the point array
             */
            public int[] computePolyline(Point left, Point right) {
                // One peak per 4 pixels of width, rounded after adding 1; a 10-pixel span gives
                // (10+1)/4 = 2 peaks.
                int peaks = (right.x - left.x + 1) / 4;
                int nextX = left.x;
                // Two points per peak plus one closing point, each point taking an x and a y slot;
                // 2 peaks give 5 points in 10 ints.
                int pointLength = 2 * peaks+ 1;
                int arraylength = 2 * pointLength;

                // Bail in overflow case.
                if (arraylength < 0)
                    return new int[0];
                int[] points = new int[arraylength];
                int nextY = left.y;
                // Squiggle lows sit 2 pixels below the baseline and highs on it, so the wave is 2
                // pixels tall.
                int flip = left.y + 2;
                // Each peak fills 4 ints: a low point at its own x, then a high point 2 pixels to
                // the right, so peaks are 4 pixels apart.
                for (int i = 0; i < peaks; i++) {
                    int pointIndex = 4 * i;
                    //draw to the bottom of the height of a character.
                    points[pointIndex] = nextX + 4 * i;
                    points[pointIndex + 1] = flip;
                    //const width of 2
                    points[pointIndex + 2] = points[pointIndex] + 2;
                    //draw to the top of the height of the next character.
                    points[pointIndex + 3] = nextY;
                }
                // The closing low point ends the wave one full period after the last peak's start;
                // with zero peaks it is the only point.
                points[arraylength - 2] = left.x + 4 * peaks;
                points[arraylength - 1] = flip;
                return points;
            }

        };

    }

    public void dispose() {
        // A null range means init never registered a listener, so there is nothing to remove and
        // dispose does nothing.
        if (this.range != null) {
            block.removePaintListener(listener);
            block.repaint();
            range = null;
            block = null;
            listener = null;
        }
    }

    public SelectionRange getSelectionRange() {
        return range;
    }

    public SpellingMistake getSpellingMistake() {
        return sp;
    }

    public RichTextViewer getViewer() {
        return textViewer;
    }

    protected void init() {
        // determineRange may return null; in that case no listener is attached and the marker
        // paints nothing.
        range = sp.determineRange(textViewer);
        if(range != null){
            listener = createPaintListener();
            // The listener is attached to the figure of the block containing the range start, and
            // dispose removes it from that same figure.
            block = (FlowFigure)range.begin.part.getContainingBlock().getFigure();
            block.addPaintListener(listener);
            // Adding a listener does not repaint, and the squiggle must show without waiting for
            // another change; dispose repaints to take it away.
            block.repaint();
        }
        
    }

}
