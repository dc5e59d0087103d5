/*
 * Stand-in for the Java Card API's service Dispatcher, whose body jcardsim leaves empty; this
 * module comes ahead of jcardsim on the class path. It hands each command to its services, phase
 * by phase, until one of them has processed it.
 */
package javacard.framework.service;

import javacard.framework.APDU;
import javacard.framework.ISO7816;
import javacard.framework.ISOException;

public class Dispatcher {

	public static final byte PROCESS_INPUT_DATA = 1;
	public static final byte PROCESS_COMMAND = 2;
	public static final byte PROCESS_OUTPUT_DATA = 3;

	private Service[] services;
	private byte[] phases;
	private short count;

	public Dispatcher(short maxServices) throws ServiceException {
		services = new Service[maxServices];
		phases = new byte[maxServices];
	}

	public void addService(Service service, byte phase) throws ServiceException {
		if (phase < PROCESS_INPUT_DATA || phase > PROCESS_OUTPUT_DATA)
			ServiceException.throwIt(ServiceException.ILLEGAL_PARAM);
		if (count == services.length)
			ServiceException.throwIt(ServiceException.DISPATCH_TABLE_FULL);
		services[count] = service;
		phases[count++] = phase;
	}

	public void process(APDU apdu) throws ISOException {
		for (byte phase = PROCESS_INPUT_DATA; phase <= PROCESS_OUTPUT_DATA; phase++) {
			for (short i = 0; i < count; i++) {
				if (phases[i] != phase)
					continue;
				boolean done = phase == PROCESS_INPUT_DATA ? services[i].processDataIn(apdu)
						: phase == PROCESS_COMMAND ? services[i].processCommand(apdu) : services[i].processDataOut(apdu);
				if (done)
					return;
			}
		}
		ISOException.throwIt(ISO7816.SW_INS_NOT_SUPPORTED);
	}
}
