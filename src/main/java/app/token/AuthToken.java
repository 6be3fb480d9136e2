/*
 * Value holder for one token string, compared by that string alone. Two instances with null tokens
 * are equal, and hashCode hashes the same single field, so equal tokens hash alike. toString
 * labels the value as token.
 */
package app.token;

import app.dispatch3.MultiPurposeTask;

import java.util.Arrays;
import java.util.Objects;

public final class AuthToken {
    public String token;

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof AuthToken)) {
            return false;
        } else {
            AuthToken other = (AuthToken) obj;
            return Objects.equals(this.token, other.token);
        }
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{token});
    }

    @Override
    public final String toString() {
        MultiPurposeTask toStringHelper = new MultiPurposeTask(this);
        toStringHelper.addKeyValue(token, "token");
        return toStringHelper.toString();
    }
}
