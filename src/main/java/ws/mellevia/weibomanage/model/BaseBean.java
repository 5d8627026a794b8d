/*
 * Empty reply type: Gson parses delete responses without keeping any field.
 */
package ws.mellevia.weibomanage.model;

import java.io.Serializable;

public class BaseBean implements Serializable {
}
