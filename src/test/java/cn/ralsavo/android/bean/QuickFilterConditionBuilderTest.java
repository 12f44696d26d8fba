/*
 * Checks that the builder joins six '#'-separated fields in a fixed order, each defaulting to 0,
 * whatever order the setters run in.
 */
package cn.ralsavo.android.bean;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class QuickFilterConditionBuilderTest {
    @Test
    public void buildsTheTemplateInItsOrderWhateverTheSetterOrder() {
        assertEquals("0#0#0#0#0#0", new QuickFilterConditionBuilder().build());
        assertEquals("3#5#0#2020#1#0", new QuickFilterConditionBuilder().sortID(1).yearID(2020).typeID(5)
                .categoryID(QuickFilterConditionBuilder.CATEGORYID_MOVIE).build());
    }
}
