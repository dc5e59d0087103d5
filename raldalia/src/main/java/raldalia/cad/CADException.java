/*
 * Signals card reader failures, either from a plain reason or by wrapping a cause, copying its
 * message.
 */
package raldalia.cad;

import java.io.IOException;

public class CADException extends IOException {

	public CADException(Throwable cause) {
		super(cause.getMessage());
		this.initCause(cause);
	}
	
	public CADException(String reason) {
		super(reason);
	}
	
	protected CADException() {
		super();
	}
	
}
