/*
 * Page side of the app's JavaScript interfaces. The app evaluates this file in each page it shows,
 * once the page commits. Next to it the app adds these objects to the page:
 *
 *   _NativeBridge   invokeNative(actionName, actionDataJson) -> native promise (getId())
 *   _NativeAiltn    deviceAttributes(), webAppBootstrapDone(), webAppReadyToReceiveAILTN(),
 *                   ailtnUploadComplete(txnId), ailtnUploadFailed(error)
 *   _NativePromise  resolveAfter(delayMs, value), rejectAfter(delayMs, message) -> native promise
 *                   (dev builds only)
 *
 * The app calls these functions of the page:
 *
 *   _NativePromises.resolve(id, value)          settles a native promise with its value (JSON)
 *   _NativePromises.reject(id, {name, message}) settles it with an error
 *   _NativeAiltnReceivePayload(txnId, payload)  hands over the stored AILTN events
 *
 * The page uses:
 *
 *   NativeBridge.invoke(actionName, actionData) -> Promise, with the actions
 *     "downloadFile" {recordId, fieldId}, "importContacts" {}, "navigateToExternalUri" {uri}
 *   NativePromise.resolveAfter(delayMs, value), .rejectAfter(delayMs, message) -> Promise
 *     (dev builds only)
 *   the "nativeailtnpayload" event of the document, with detail {txnId, payload}: the page uploads
 *     payload.logLines and answers _NativeAiltn.ailtnUploadComplete(txnId) or
 *     _NativeAiltn.ailtnUploadFailed(error)
 */
(function () {
    if (window._NativePromises) {
        return;
    }

    // The promises the page waits for, by the id of their native promise.
    var pending = {};

    function settle(id, outcome, value) {
        var promise = pending[id];
        if (promise) {
            delete pending[id];
            promise[outcome](value);
        }
    }

    window._NativePromises = {
        resolve: function (id, value) {
            settle(id, 'resolve', value);
        },
        reject: function (id, error) {
            var e = new Error(error.message);
            e.name = error.name;
            settle(id, 'reject', e);
        }
    };

    function track(nativePromise) {
        var id = nativePromise.getId();
        return new Promise(function (resolve, reject) {
            pending[id] = { resolve: resolve, reject: reject };
        });
    }

    window.NativeBridge = {
        invoke: function (actionName, actionData) {
            return track(window._NativeBridge.invokeNative(actionName, JSON.stringify(actionData || {})));
        }
    };

    if (window._NativePromise) {
        window.NativePromise = {
            resolveAfter: function (delayMs, value) {
                return track(window._NativePromise.resolveAfter(delayMs, String(value)));
            },
            rejectAfter: function (delayMs, message) {
                return track(window._NativePromise.rejectAfter(delayMs, String(message)));
            }
        };
    }

    window._NativeAiltnReceivePayload = function (txnId, payload) {
        document.dispatchEvent(new CustomEvent('nativeailtnpayload', {
            detail: { txnId: txnId, payload: payload }
        }));
    };
})();
