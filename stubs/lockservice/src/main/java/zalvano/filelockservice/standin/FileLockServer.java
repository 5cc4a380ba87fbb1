/* Working replacement for the ZalvaNo FileLockService (the SOAP file-locking server), not its code. */
package zalvano.filelockservice.standin;

import com.ixtazo.ArrayOfLockEntry;
import com.ixtazo.ArrayOfString;
import com.ixtazo.LockEntry;

import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import javax.jws.WebService;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.ws.Endpoint;

import zalvano.filelockservice.FileLockServiceSoap;

/**
 * One lock per file key. A lock becomes overridable once it has been idle (neither taken, touched
 * nor overridden) for longer than the idle time given at start.
 */
@WebService(endpointInterface = "zalvano.filelockservice.FileLockServiceSoap", serviceName = "FileLockService",
        portName = "FileLockServiceSoap", targetNamespace = "http://ZalvaNo/FileLockService/")
public class FileLockServer implements FileLockServiceSoap {

    private final long idleMillis;
    private final Map<String, LockEntry> locks = new HashMap<String, LockEntry>();
    private final Map<String, Long> lastActivity = new HashMap<String, Long>();
    private int nextId = 1;

    public FileLockServer(long idleMillis) {
        this.idleMillis = idleMillis;
    }

    /**
     * Publishes the service at http://address/ZalvaNo/FileLockService.asmx, address being host:port.
     */
    public static Endpoint start(String address, long idleMillis) {
        return Endpoint.publish("http://" + address + "/ZalvaNo/FileLockService.asmx", new FileLockServer(idleMillis));
    }

    @Override
    public synchronized void lock(String fileKey, String serviceName, String fileName, String userName, String email,
            String company, String computerName) {
        if (!locks.containsKey(fileKey)) {
            LockEntry entry = new LockEntry();
            entry.setId(nextId++);
            entry.setServiceName(serviceName);
            entry.setFileKey(fileKey);
            entry.setFileName(fileName);
            locks.put(fileKey, entry);
            holdBy(fileKey, userName, email, company, computerName);
        }
    }

    @Override
    public synchronized void touch(String fileKey) {
        if (locks.containsKey(fileKey)) {
            lastActivity.put(fileKey, System.currentTimeMillis());
        }
    }

    @Override
    public synchronized void overrideLock(String fileKey, String userName, String email, String company, String computerName) {
        if (locks.containsKey(fileKey)) {
            holdBy(fileKey, userName, email, company, computerName);
        }
    }

    @Override
    public synchronized void unlock(String fileKey) {
        locks.remove(fileKey);
        lastActivity.remove(fileKey);
    }

    @Override
    public synchronized ArrayOfLockEntry getLockInfo(ArrayOfString fileKeyList) {
        ArrayOfLockEntry result = new ArrayOfLockEntry();
        long now = System.currentTimeMillis();
        for (String key : fileKeyList == null ? new ArrayOfString().getString() : fileKeyList.getString()) {
            LockEntry entry = locks.get(key);
            if (entry != null) {
                entry.setOverridable(now - lastActivity.get(key) > idleMillis);
                result.getLockEntry().add(entry);
            }
        }
        return result;
    }

    private void holdBy(String fileKey, String userName, String email, String company, String computerName) {
        LockEntry entry = locks.get(fileKey);
        entry.setUserName(userName);
        entry.setEmail(email);
        entry.setCompany(company);
        entry.setComputerName(computerName);
        try {
            entry.setDateCreated(DatatypeFactory.newInstance().newXMLGregorianCalendar(new GregorianCalendar()));
        } catch (DatatypeConfigurationException e) {
            throw new IllegalStateException(e);
        }
        lastActivity.put(fileKey, System.currentTimeMillis());
    }

    /**
     * Usage: FileLockServer [--address host:port] [--idle-seconds N]
     */
    public static void main(String[] args) {
        String address = "localhost:8765";
        long idleSeconds = 300;
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--address")) {
                address = args[i + 1];
            } else if (args[i].equals("--idle-seconds")) {
                idleSeconds = Long.parseLong(args[i + 1]);
            }
        }
        start(address, idleSeconds * 1000);
        System.out.println("File lock service at http://" + address + "/ZalvaNo/FileLockService.asmx?wsdl (idle after " + idleSeconds + " s)");
    }
}
