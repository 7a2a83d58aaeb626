/*
 * Checks the side sequence IDCardSideHelper walks through. With ALL it reports EX_FRONT, moves to
 * EX_BACK after one conFirm and has no next side after a second. With BACK or FRONT alone, a
 * single conFirm ends it.
 */
package com.obrito.module.detect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IDCardSideHelperTest {

    @Test
    public void allStepsFrontThenBackThenEnds() {
        IDCardSideHelper helper = new IDCardSideHelper(IDCardSideHelper.ALL);
        assertEquals(IDCardSideHelper.EX_FRONT, helper.getNowSide());
        helper.conFirm();
        assertEquals(IDCardSideHelper.EX_BACK, helper.getNowSide());
        assertTrue(helper.haveNextSide());
        helper.conFirm();
        assertFalse(helper.haveNextSide());
    }

    @Test
    public void singleSidesEndAfterOneConfirm() {
        IDCardSideHelper back = new IDCardSideHelper(IDCardSideHelper.BACK);
        assertEquals(IDCardSideHelper.EX_BACK, back.getNowSide());
        back.conFirm();
        // NONE is checked only in the back-only case; the front-only case checks haveNextSide
        // instead.
        assertEquals(IDCardSideHelper.NONE, back.getNowSide());

        IDCardSideHelper front = new IDCardSideHelper(IDCardSideHelper.FRONT);
        assertEquals(IDCardSideHelper.EX_FRONT, front.getNowSide());
        front.conFirm();
        assertFalse(front.haveNextSide());
    }
}
