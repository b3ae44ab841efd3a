/*
 * Tells the session pool whether a session is usable: borrow and return always pass, init reopens
 * the device and logs in, idle checks the server, and an AuthException from Client yields false.
 */
package isc.auth;

import isc.pool.Session;
import isc.pool.Validator;

public class SessionValidator implements Validator{
	@Override
	public boolean validate(Session session, int action) {
		if (action == Session.VALIDATE_BORROW) {
			return true;
		}else if (action == Session.VALIDATE_RETURN) {
			return true;
		}else if (action == Session.VALIDATE_INIT) {
			// reopen the device and log in again
			try{
				Client.openDevice(session);
				Client.login(session);
				return true;
			}catch(AuthException e){
				return false;
			}
		}else if (action == Session.VALIDATE_IDLE) {
			// check that the server still answers
			try{
				Client.testServer(session);
				return true;
			}catch(AuthException e){
				return false;
			}
		}
		
		// Any action other than the four constants above is accepted.
		return true;
	}
}
