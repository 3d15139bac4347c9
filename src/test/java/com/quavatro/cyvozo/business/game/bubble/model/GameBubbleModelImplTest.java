/*
 * Buys hammers through GameBubbleModelImpl.buyProp against the local server, where the wallet
 * holds 100 gold and the player 2 hammers at a price of "10". buy() observes on the main thread,
 * waits for the first response and returns its data. Each test therefore sees one reply and then
 * checks the wallet on the server.
 */
package com.quavatro.cyvozo.business.game.bubble.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quavatro.cyvozo.business.game.bubble.entity.GameBubbleBuy;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.testsupport.LocalServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.android.schedulers.AndroidSchedulers;

@RunWith(RobolectricTestRunner.class)
public class GameBubbleModelImplTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Before
    public void aWalletAndHammers() {
        server.state().table("wallet").put("gold", "100");
        server.state().table("bubble").put("hammers", 2);
        server.state().table("bubble").put("hammer_price", "10");
        server.prepareDomains(RuntimeEnvironment.getApplication());
    }

    private GameBubbleBuy buy(int count, int cost) {
        List<HttpResponse<GameBubbleBuy>> out = new CopyOnWriteArrayList<>();
        // Each test passes a cost of count times the price of 10.
        new GameBubbleModelImpl().buyProp(1, count, cost, "room1", null)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(out::add);
        LocalServerRule.awaitMain(() -> !out.isEmpty(), 10_000);
        return out.get(0).getData();
    }

    @Test
    public void buyingHammersSpendsDiamondsAndAddsHammers() {
        // 3 hammers at 10 each: 2 + 3 = 5 hammers, and 100 - 30 = 70 gold.
        GameBubbleBuy buy = buy(3, 30);
        assertTrue(buy.isSuccess());
        assertEquals(5, buy.hammers);
        assertEquals("70", server.state().table("wallet").get("gold"));
    }

    @Test
    public void buyingMoreThanTheDiamondsAllowIsRefused() {
        // 11 hammers cost 110, more than the 100 held, so the buy fails and the wallet keeps
        // "100".
        GameBubbleBuy buy = buy(11, 110);
        assertFalse(buy.isSuccess());
        assertEquals("Not enough diamonds", buy.error_msg);
        assertEquals("100", server.state().table("wallet").get("gold"));
    }
}
