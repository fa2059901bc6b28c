package com.prisario.photoeditor.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prisario.photoeditor.view.freestyle.layout.FreestyleLayout;
import com.prisario.photoeditor.view.freestyle.layout.FreestyleLayoutHelper;

import org.junit.Test;

import java.util.List;

public class FreestyleLayoutTest {

    /**
     * FreeStyleView centres item i at location i and fits it to the canvas times the location's
     * scale, so an item never takes more than scale of the canvas in either direction.
     */
    @Test
    public void defaultLayoutPlacesEachPhotoInsideTheCanvasWithoutOverlap() {
        for (int count = 1; count <= 18; count++) {
            List<FreestyleLayout.Location> locations = FreestyleLayoutHelper.get().getDefaultLayout(count).getLocation();
            assertEquals(count, locations.size());
            for (int i = 0; i < count; i++) {
                FreestyleLayout.Location a = locations.get(i);
                float half = a.getScale() / 2;
                assertTrue(a.getWidth() - half >= 0 && a.getWidth() + half <= 1);
                assertTrue(a.getHeight() - half >= 0 && a.getHeight() + half <= 1);
                for (int j = i + 1; j < count; j++) {
                    FreestyleLayout.Location b = locations.get(j);
                    float apart = (a.getScale() + b.getScale()) / 2;
                    assertTrue("photos " + i + " and " + j + " of " + count + " overlap",
                            Math.abs(a.getWidth() - b.getWidth()) >= apart || Math.abs(a.getHeight() - b.getHeight()) >= apart);
                }
            }
        }
    }
}
