/*
 * Stand-in for the card vendor's Java Card RMI client library, which can't be had. It speaks a small
 * protocol with javacard.framework.service.RMIService in stubs/:
 * - SELECT by AID answers the initial reference: the names of the remote interfaces, each as
 *   [length][name].
 * - An invoke command (CLA 80, INS 38) carries [length][method name], then each parameter (a short
 *   as 2 bytes, a byte[] as [length][bytes]); it answers 81 and the result (a boolean as 1 byte, a
 *   short as 2 bytes, nothing for void), or 83 and the reason of a UserException.
 */
package com.sun.javacard.rmiclientlib;

import com.sun.javacard.clientlib.CardAccessor;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.rmi.RemoteException;
import java.util.ArrayList;

import javacard.framework.UserException;

public class JCRMIConnect {

	private CardAccessor accessor;

	private byte[] reference;

	public JCRMIConnect(CardAccessor accessor) {
		this.accessor = accessor;
	}

	public void selectApplet(byte[] aid, byte format) throws Exception {
		ByteArrayOutputStream command = new ByteArrayOutputStream();
		command.write(new byte[] { 0x00, (byte) 0xA4, 0x04, format, (byte) aid.length });
		command.write(aid);
		command.write(0);
		reference = exchange(command.toByteArray());
	}

	public Object getInitialReference() throws Exception {
		ArrayList interfaces = new ArrayList();
		for (int p = 0; p < reference.length; p += 1 + reference[p])
			interfaces.add(Class.forName(new String(reference, p + 1, reference[p])));
		return Proxy.newProxyInstance(getClass().getClassLoader(), (Class[]) interfaces.toArray(new Class[0]), new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
				return JCRMIConnect.this.invoke(method, args);
			}
		});
	}

	private Object invoke(Method method, Object[] args) throws Exception {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		data.write(method.getName().length());
		data.write(method.getName().getBytes());
		for (int i = 0; args != null && i < args.length; i++) {
			if (args[i] instanceof Short) {
				short value = ((Short) args[i]).shortValue();
				data.write(value >> 8);
				data.write(value);
			} else {
				byte[] bytes = (byte[]) args[i];
				data.write(bytes.length);
				data.write(bytes);
			}
		}
		ByteArrayOutputStream command = new ByteArrayOutputStream();
		command.write(new byte[] { (byte) 0x80, 0x38, 0x00, 0x00, (byte) data.size() });
		data.writeTo(command);
		command.write(0);
		byte[] answer = exchange(command.toByteArray());
		if (answer[0] == (byte) 0x83)
			throw new UserException((short) ((answer[1] << 8) | (answer[2] & 0xFF)));
		if (method.getReturnType() == boolean.class)
			return Boolean.valueOf(answer[1] != 0);
		if (method.getReturnType() == short.class)
			return Short.valueOf((short) ((answer[1] << 8) | (answer[2] & 0xFF)));
		return null;
	}

	/**
	 * Sends a command and answers its data, or throws when the status word is not 90 00.
	 */
	private byte[] exchange(byte[] command) throws Exception {
		byte[] response = accessor.exchangeAPDU(command);
		if (response == null)
			throw new RemoteException("no answer from the card");
		if (response[0] != (byte) 0x90 || response[1] != 0x00)
			throw new RemoteException("card status " + Integer.toHexString(((response[0] & 0xFF) << 8) | (response[1] & 0xFF)));
		byte[] data = new byte[response.length - 2];
		System.arraycopy(response, 2, data, 0, data.length);
		return data;
	}
}
