package org.sg.config;

import static org.junit.Assert.*;

import org.junit.Test;

public class ConfigReaderTest {
	@Test
	public void readsTheTestConfigAndHidesInactiveOrUnknownSources() throws ConfigException {
		ConfigReader cr = ConfigReader.getInstance();
		assertEquals("t_person", cr.getJObject("Person").getMaps()[0].getTable());
		assertEquals("jdbc_pool", cr.getDSConfig("test").getType());
		assertNull(cr.getDSConfig("off"));
		assertNull(cr.getDSConfig("nosuch"));
		assertNull(cr.getJObject("Nosuch"));
	}
}
