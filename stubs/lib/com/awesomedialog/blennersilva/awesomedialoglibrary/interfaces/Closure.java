// Stand-in for AwesomeDialog (not served by any registry here): the click callback the dialogs
// take for their buttons; exec() runs when the button is clicked.
package com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces;

public interface Closure {

    void exec();
}
