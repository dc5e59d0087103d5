/*
 * Stand-in for the Java Card API's RMIService, whose body jcardsim leaves empty; this module comes
 * ahead of jcardsim on the class path. It speaks the small card RMI protocol of
 * com.sun.javacard.rmiclientlib.JCRMIConnect (see there): SELECT answers the initial reference,
 * and each invoke command runs a method of the remote object.
 */
package javacard.framework.service;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.Remote;

import javacard.framework.APDU;
import javacard.framework.ISO7816;
import javacard.framework.ISOException;
import javacard.framework.UserException;

public class RMIService extends BasicService implements RemoteService {

	public static final byte DEFAULT_RMI_INVOKE_INSTRUCTION = 0x38;

	/** First byte of an answer: a normal return, then the result. */
	static final byte NORMAL_RETURN = (byte) 0x81;

	/** First byte of an answer: a UserException, then its reason. */
	static final byte USER_EXCEPTION = (byte) 0x83;

	private Remote object;

	public RMIService(Remote object) throws NullPointerException {
		if (object == null)
			throw new NullPointerException();
		this.object = object;
	}

	public boolean processCommand(APDU apdu) {
		byte[] buffer = apdu.getBuffer();
		if (buffer[ISO7816.OFFSET_INS] == ISO7816.INS_SELECT && buffer[ISO7816.OFFSET_P1] == 0x04) {
			// The initial reference: the names of the object's remote interfaces, each as [length][name].
			short length = 0;
			Class[] interfaces = object.getClass().getInterfaces();
			for (int i = 0; i < interfaces.length; i++) {
				if (!Remote.class.isAssignableFrom(interfaces[i]))
					continue;
				byte[] name = interfaces[i].getName().getBytes();
				buffer[length++] = (byte) name.length;
				System.arraycopy(name, 0, buffer, length, name.length);
				length += name.length;
			}
			apdu.setOutgoingAndSend((short) 0, length);
			return true;
		}
		if (buffer[ISO7816.OFFSET_INS] != DEFAULT_RMI_INVOKE_INSTRUCTION)
			return false;
		apdu.setIncomingAndReceive();
		// Invoke: [length][method name], then each parameter: a short as 2 bytes, a byte[] as [length][bytes].
		int p = ISO7816.OFFSET_CDATA;
		String name = new String(buffer, p + 1, buffer[p]);
		p += 1 + buffer[p];
		Method method = find(name);
		Class[] types = method.getParameterTypes();
		Object[] args = new Object[types.length];
		for (int i = 0; i < types.length; i++) {
			if (types[i] == short.class) {
				args[i] = Short.valueOf((short) ((buffer[p] << 8) | (buffer[p + 1] & 0xFF)));
				p += 2;
			} else {
				byte[] bytes = new byte[buffer[p]];
				System.arraycopy(buffer, p + 1, bytes, 0, bytes.length);
				args[i] = bytes;
				p += 1 + bytes.length;
			}
		}
		Object result;
		try {
			result = method.invoke(object, args);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof UserException) {
				short reason = ((UserException) e.getCause()).getReason();
				buffer[0] = USER_EXCEPTION;
				buffer[1] = (byte) (reason >> 8);
				buffer[2] = (byte) reason;
				apdu.setOutgoingAndSend((short) 0, (short) 3);
				return true;
			}
			throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new ISOException(ISO7816.SW_UNKNOWN);
		} catch (IllegalAccessException e) {
			throw new ISOException(ISO7816.SW_SECURITY_STATUS_NOT_SATISFIED);
		}
		// The answer: NORMAL_RETURN, then a boolean as 1 byte, a short as 2 bytes, nothing for void.
		short length = 0;
		buffer[length++] = NORMAL_RETURN;
		if (result instanceof Boolean) {
			buffer[length++] = (byte) (((Boolean) result).booleanValue() ? 1 : 0);
		} else if (result instanceof Short) {
			short value = ((Short) result).shortValue();
			buffer[length++] = (byte) (value >> 8);
			buffer[length++] = (byte) value;
		}
		apdu.setOutgoingAndSend((short) 0, length);
		return true;
	}

	private Method find(String name) {
		Method[] methods = object.getClass().getMethods();
		for (int i = 0; i < methods.length; i++) {
			if (methods[i].getName().equals(name) && Remote.class.isAssignableFrom(methods[i].getDeclaringClass()))
				return methods[i];
		}
		throw new ISOException(ISO7816.SW_FUNC_NOT_SUPPORTED);
	}
}
