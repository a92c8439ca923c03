// Stand-in for AwesomeDialog (not served by any registry here): "b" is the shrunk name of the
// click callback the dialogs take for their buttons; a() runs when the button is clicked.
package com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces;

public interface b {

    void a();
}
