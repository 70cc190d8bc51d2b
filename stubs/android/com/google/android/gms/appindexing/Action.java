// Stand-in for play-services-appindexing's Action (com.google.android.gms.appindexing): a user
// action on a Thing for the app index; there is no indexing service here, so it only holds its
// fields.
package com.google.android.gms.appindexing;

public final class Action {
    public static final String TYPE_VIEW = "http://schema.org/ViewAction";
    public static final String STATUS_TYPE_COMPLETED = "http://schema.org/CompletedActionStatus";

    private final String m_szType;
    private final Thing m_object;
    private final String m_szStatus;

    private Action(String type, Thing object, String status) {
        m_szType = type;
        m_object = object;
        m_szStatus = status;
    }

    public static final class Builder {
        private final String m_szType;
        private Thing m_object;
        private String m_szStatus;

        public Builder(String type) {
            m_szType = type;
        }

        public Builder setObject(Thing object) {
            m_object = object;
            return this;
        }

        public Builder setActionStatus(String status) {
            m_szStatus = status;
            return this;
        }

        public Action build() {
            return new Action(m_szType, m_object, m_szStatus);
        }
    }
}
