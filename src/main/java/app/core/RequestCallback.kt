/*
 * On any response, passes the stored request back to its owner's processRequest.
 */
package app.core

class RequestCallback(val owner: RequestProcessor, val appRequest: AdRequest2) {
    fun onResponse(response: String) {
        owner.processRequest(appRequest)
    }
}
