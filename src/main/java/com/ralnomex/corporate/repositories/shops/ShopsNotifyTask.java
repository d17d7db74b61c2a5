/*
 * Runnable posted to the main thread that hands the parsed shops to the handler's success
 * listener; the handler posts it only when that listener is set.
 */
package com.ralnomex.corporate.repositories.shops;

import java.util.List;

class ShopsNotifyTask implements Runnable {

    final ShopsResponseHandler owner;
    final List shops;

    ShopsNotifyTask(ShopsResponseHandler handler, List shops) {
        this.owner = handler;
        this.shops = shops;
    }

    public void run() {
        this.owner.listener.onSuccess(this.shops, false);
    }
}
