/*
 * Lazily builds one process-wide set of session pools from the classpath file /auth.ini, then
 * hands Sessions out and takes them back. The constructor loads the configuration first. For each
 * host it then builds a map from container name to SessionPool, so a pool is addressed by host
 * index plus container name. The openSession overloads all end in openSession(int, String), and
 * closeSession returns a session to the pool found by the same two keys.
 */
package isc.pool;

import isc.auth.AuthException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import org.apache.log4j.Logger;

public class SessionFactory {
	
	private static final Logger log = Logger.getLogger(SessionFactory.class);
	
	/**
	 * Set only by getInstance. If construction throws, the field stays null and the next call
	 * tries again.
	 */
	private static SessionFactory poolManager = null;
	
	List<Map<String,SessionPool>> pools = null;
	
	private SessionConfiguration sessConf;
	
	private Random random;
	
	private SessionFactory() throws AuthException{
		this.init();
		
		this.pools = new ArrayList<Map<String,SessionPool>>();

		String[] hosts = sessConf.getHosts();
		String[] containers = sessConf.getContainers();
		short[] ports = sessConf.getPorts();
		
		// hosts and ports are parallel lists: host i uses ports[i], so the ports list needs at
		// least as many entries as hosts. The same sessConf object goes to every SessionPool, with
		// host, port and container overwritten just before each one.
		for(short i = 0; i < hosts.length; i++){
			
			// Added before its pools are made, so a host whose pools fail keeps its index.
			Map<String,SessionPool> map = new HashMap<String,SessionPool>();
			this.pools.add(map);
			// A failed pool ends the container loop for this host only. Later containers get no
			// pool on this host, and the next host is still tried.
			try {
				for(short j = 0; j < containers.length; j++){
					
					sessConf.setHost(hosts[i]);
					sessConf.setPort(ports[i]);
					sessConf.setContainer(containers[j]);
					
					log.info("create connection pool：" + hosts[i] + " - " + ports[i] +" - " +containers[j]);
					SessionPool sp = new SessionPool(sessConf, i, j);
					map.put(containers[j], sp);
				}
			} catch (AuthException e) {
				e.printStackTrace();
			}
		}
		this.random = new Random();
	}
	
	/**
	 * hosts, ports and containers are required, each a comma-separated list split without
	 * trimming. A missing key throws AuthException 225, and so does a missing or unreadable file,
	 * because the FileNotFoundException below is an IOException caught by the same handler. Keys
	 * left out of the optional set keep SessionConfiguration's defaults.
	 */
	private void init() throws AuthException{
		//read config
		Properties p = new Properties();
		try (InputStream is = SessionFactory.class.getResourceAsStream("/auth.ini")) {
			if(is == null){
				throw new FileNotFoundException("/auth.ini");
			}
			p.load(is);
		} catch (IOException e) {
			throw new AuthException(225,"不能读取配置文件: d9ing.ini");
		}
		
		SessionConfiguration sessConf = new SessionConfiguration();
		
		String hosts = p.getProperty("hosts");
		if(hosts == null){
			throw new AuthException(225,"服务器主机列表配置错误");
		}
		
		log.info("hosts: " + hosts);
		sessConf.setHosts(hosts.split(","));
		
		String ports = p.getProperty("ports");
		if(ports == null){
			throw new AuthException(225,"端口列表配置错误");
		}
		
		log.info("ports: " + ports);
		String[] portStrs = ports.split(",");
		short[] portNums = new short[portStrs.length];
		
		for(int i = 0; i < portStrs.length; i++){
			// Each port must parse as a Java short, so only values up to 32767 are accepted.
			// Anything else, including a value with spaces around it, throws NumberFormatException
			// out of init.
			portNums[i] = Short.parseShort(portStrs[i]);
		}
		sessConf.setPorts(portNums);
		
		String containers = p.getProperty("containers");
		if(containers == null){
			throw new AuthException(225,"容器列表配置错误");
		}
		
		log.info("containers: " + containers);
		sessConf.setContainers(containers.split(","));
		
		String minConn = p.getProperty("minConn");
		if(minConn == null){
			log.warn("最小连接数未配置，使用默认值：" + sessConf.getMinIdle());
		}else{
			log.info("minConn: " + minConn);
			int initialSize = Integer.parseInt(minConn);
			// minConn sets both the initial size and minIdle; maxConn below likewise sets both
			// maxActive and maxIdle.
			sessConf.setInitialSize(initialSize);
			sessConf.setMinIdle(initialSize);
		}
		
		String maxConn = p.getProperty("maxConn");
		if(maxConn == null){
			log.warn("最大连接数未配置，使用默认值：" + sessConf.getMaxIdle());
		}else{
			log.info("maxConn: " + maxConn);
    		int maxActive = Integer.parseInt(maxConn);
    		sessConf.setMaxActive(maxActive);
    		sessConf.setMaxIdle(maxActive);
		}
		
		String provider = p.getProperty("provider");
		if(provider == null){
			log.warn("加密设备提供者名称未配置，使用默认值：" + sessConf.getProvider());
		}else{
			log.info("provider: " + provider);
    		sessConf.setProvider(provider);
		}
		
		String provType = p.getProperty("provType");
		if(provType == null){
			log.warn("加密设备类型未配置，使用默认值：" + sessConf.getProvType());
		}else{
			log.info("provType: " + provType);
    		// provType is parsed as hexadecimal, so "10" gives 16.
    		sessConf.setProvType(Integer.parseInt(provType, 16));
		}
		
		String password = p.getProperty("password");
		if(password == null){
			log.warn("加密设备口令未配置，使用默认值：******");
		}else{
			log.info("password: ******");
    		sessConf.setPassword(password);
		}
		
		String validator = p.getProperty("validator");
		if(validator == null){
			log.warn("验证连接类未配置，使用默认值：" + sessConf.getValidatorClassName());
		}else{
			log.info("validator: " + validator);
    		sessConf.setValidatorClassName(validator);
		}
		
		log.warn("max idle: " + sessConf.getMaxIdle());
		this.sessConf = sessConf;
	}

	/**
	 * Synchronized so that concurrent first calls build only one factory.
	 */
	public static synchronized SessionFactory getInstance() throws AuthException {
        if (poolManager == null) {
            poolManager = new SessionFactory();
        }
        return poolManager;
    }
	
	/**
	 * Picks a host uniformly at random and always uses the first configured container.
	 */
	public Session openSession() throws AuthException{

		String[] hosts  = sessConf.getHosts();
		// Picks from the configured host count; a pool that failed is missing from its host's
		// map, so openSession(int, String) rejects that container.
		int index = this.random.nextInt(hosts.length);
		
		String[] containers = sessConf.getContainers();
		return this.openSession(index,containers[0]);
	}
	
	public Session openSession(String container) throws AuthException{
		
		// pools holds one map per configured host, so this range matches the host count. A null
		// container falls back to the first container.
		int index = this.random.nextInt(this.pools.size());
		
		return container == null? this.openSession(index): this.openSession(index,container);
	}
	
	public Session openSession(int hostIdx) throws AuthException{
		
		String[] containers = sessConf.getContainers();
		return this.openSession(hostIdx,containers[0]);
	}
	
	/**
	 * Both indexes are shorts, so plain int arguments do not select this overload and need casts.
	 * A containerIndex past the list throws ArrayIndexOutOfBoundsException.
	 */
	public Session openSession(short hostIdx, short containerIndex) throws AuthException{
		
		String[] containers = sessConf.getContainers();
		String container = containers[containerIndex];
		
		return this.openSession(hostIdx, container);
	}
	
	/**
	 * Valid host indexes run from 0 to pools.size() - 1; with two hosts, 2 or -1 throws
	 * AuthException 225. A container with no pool on that host throws the same code. Otherwise the
	 * pool's getConnection supplies the session.
	 */
	public Session openSession(int hostIdx, String container) throws AuthException{
		
		if(hostIdx < 0 || hostIdx > this.pools.size() - 1){
			throw new AuthException(225,"无效的服务器主机编号[" + hostIdx + "]");
		}

		Session sess = null;
		
		SessionPool pool = this.pools.get(hostIdx).get(container);
		
		if(pool == null){
			log.error("invalid container: " + container);
			throw new AuthException(225,"无效的服务器容器名[" + container + "]");
		}else{
			sess = pool.getConnection();
		}

		return sess;
	}
	
	/**
	 * The pool is found by the session's hostIndex and container name, so both must still hold the
	 * values it was created with. A null session is only logged.
	 */
	public void closeSession(Session session){
		
		if(session == null){
			log.warn("close session failed: session is null");
			return ;
		}
		
		short hostIndex = session.getHostIndex();
		String container = session.getContainer();
		
		SessionPool pool = this.pools.get(hostIndex).get(container);
		pool.returnConnection(session);
	}
}
