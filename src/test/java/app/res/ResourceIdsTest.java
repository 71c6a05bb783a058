/*
 * Reads ResourceIds by reflection: each int[] field must strictly ascend, and the largest int
 * field must equal 74 and be below R4's length.
 */
package app.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

public class ResourceIdsTest {
    @Test
    public void arraysAscendAndTheLargestIndexFallsInsideR4() throws Exception {
        int largest = -1;
        for (Field field : ResourceIds.class.getFields()) {
            if (field.getType() == int.class) {
                largest = Math.max(largest, field.getInt(null));
            } else {
                // Non-int fields are cast to int[]; the strict < rejects duplicates, and arrays of
                // length 0 or 1 pass.
                int[] ids = (int[]) field.get(null);
                for (int i = 1; i < ids.length; i++) {
                    assertTrue(field.getName() + " ascends at " + i, ids[i - 1] < ids[i]);
                }
            }
        }
        assertEquals(74, largest);
        assertTrue(largest < ResourceIds.R4.length);
    }
}
