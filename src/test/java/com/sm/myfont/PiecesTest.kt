/*
 * Checks small pieces of the app through their public calls only. Dispatcher answers, AppLocale
 * equality, DeltaCounter and the Room Converters run as plain JVM tests. The data-file helpers
 * need an Android context, so they run under Robolectric with TestEnv.reset before each test.
 */
package com.sm.myfont

import app.ads.deleteDataFile
import app.ads.readDataFile
import app.ads.writeDataFile
import app.dispatch.Dispatcher
import app.dispatch.RequestContext
import com.sm.myfont.datalayers.roomDatabase.Converters
import counter.DeltaCounter
import drawing.StrokeData
import drawing.StrokePoint
import locale.AppLocale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import request.Request
import support.TestEnv
import java.util.Locale

class PiecesTest {
    // 18: create answers the request alone; createWith also carries its context.
    @Test
    fun dispatcherAnswersWithRequestAndContext() {
        val request = Request("body")
        val context = RequestContext("ctx")
        assertSame(request, Dispatcher.create(request).request)
        assertNull(Dispatcher.create(request).context)
        // Arguments go context first, request second; assertSame checks that both are kept by
        // reference, not copied.
        val answer = Dispatcher.createWith(context, request)
        assertSame(request, answer.request)
        assertSame(context, answer.context)
    }

    // 18: locales are equal, with equal hashes, exactly when their language tags match.
    @Test
    fun appLocaleEqualityFollowsLanguageTag() {
        // The expected tag is read from Locale.getDefault(), so the test holds whatever the
        // default locale is.
        assertEquals(Locale.getDefault().toLanguageTag(), AppLocale.create().getLanguageTag())
        assertEquals(AppLocale(Locale.getDefault().toLanguageTag()), AppLocale.create())
        val a = AppLocale("en-US")
        // Tags compare ignoring case: "en-us" equals "en-US", and the hash agrees. toString still
        // gives the spelling passed in.
        assertEquals(AppLocale("en-us"), a)
        assertEquals(AppLocale("en-US").hashCode(), a.hashCode())
        assertEquals("en-US", a.toString())
        assertNotEquals(AppLocale("en-GB"), a)
        // A String with the same text is not equal, so equals checks the type as well as the tag.
        assertFalse(a.equals("en-US"))
    }

    // 18: add accumulates, setCount replaces, and equality tracks the current count.
    @Test
    fun deltaCounterEqualityTracksCount() {
        val c = DeltaCounter()
        c.add(3)
        c.add(-1)
        // 3 + (-1) = 2, so add takes negative deltas.
        assertEquals(2, c.getCount())
        assertEquals(DeltaCounter(2), c)
        // setCount(7) replaces the 2 rather than adding to it, which would give 9.
        c.setCount(7)
        assertEquals(DeltaCounter(7), c)
        assertEquals(DeltaCounter(7).hashCode(), c.hashCode())
        // The value that matched before no longer does, so equality reads the count as it is now.
        assertNotEquals(DeltaCounter(2), c)
    }

    // 18: strokes survive the trip to JSON and back as StrokeData objects.
    @Test
    fun convertersRoundTripStrokes() {
        // One stroke has fractional coordinates and one has no points, so the round trip covers
        // both floats and empty lists.
        val strokes = arrayListOf(
            StrokeData(arrayListOf(StrokePoint(1f, 2.5f), StrokePoint(3f, 4f))),
            StrokeData(arrayListOf()),
        )
        val back = Converters.fromString(Converters.fromArrayList(strokes))
        assertEquals(strokes, back)
        // An empty JSON array gives an empty list, not null.
        assertEquals(0, Converters.fromString("[]").size)
    }
}

@RunWith(RobolectricTestRunner::class)
class PiecesFileStoreTest {
    @Before
    fun setUp() = TestEnv.reset()

    // 18: the data file is written, replaced, read back, deleted; a missing file reads as "".
    @Test
    fun dataFileWriteReadDelete() {
        val app = RuntimeEnvironment.getApplication()
        assertEquals("", app.readDataFile())
        writeDataFile(app, "{\"a\":1}")
        // The second write replaces the first instead of appending, as the read that follows sees
        // only "{}".
        writeDataFile(app, "{}")
        assertEquals("{}", app.readDataFile())
        deleteDataFile(app)
        assertEquals("", app.readDataFile())
        // Deleting a file that is already gone must not throw.
        deleteDataFile(app)
    }
}
