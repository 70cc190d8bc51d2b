// Stand-in for play-services-appindexing's Thing (com.google.android.gms.appindexing): the page
// an indexing action is about; there is no indexing service here, so it only holds its fields.
package com.google.android.gms.appindexing;

import android.net.Uri;

public final class Thing {
    private final String m_szName;
    private final Uri m_url;

    private Thing(String name, Uri url) {
        m_szName = name;
        m_url = url;
    }

    public static final class Builder {
        private String m_szName;
        private Uri m_url;

        public Builder setName(String name) {
            m_szName = name;
            return this;
        }

        public Builder setUrl(Uri url) {
            m_url = url;
            return this;
        }

        public Thing build() {
            return new Thing(m_szName, m_url);
        }
    }
}
