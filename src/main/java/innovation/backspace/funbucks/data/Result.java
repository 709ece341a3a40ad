package innovation.backspace.funbucks.data;

/**
 * A generic class that holds either a successful value or an error.
 * @param <T> type of the successful value
 */
public class Result<T> {

    @Override
    public String toString() {
        // Branches on the subclass, and any other Result prints as an empty string. Null data, or
        // a null exception, throws NullPointerException here.
        if (this instanceof Result.Success) {
            Result.Success success = (Result.Success) this;
            return "Success[data=" + success.getData().toString() + "]";
        } else if (this instanceof Result.Error) {
            Result.Error error = (Result.Error) this;
            return "Error[exception=" + error.getError().toString() + "]";
        }
        return "";
    }

    // Success sub-class
    public final static class Success<T> extends Result {
        /**
         * Success and Error extend raw Result, so getting a typed value from a Result<User> needs
         * the unchecked cast used in LoginRepository.
         */
        public T data;

        public Success(T data) {
            this.data = data;
        }

        public T getData() {
            return this.data;
        }
    }

    // Error sub-class
    public final static class Error extends Result {

        public Exception error;

        public Error(Exception error) {
            this.error = error;
        }

        public Exception getError() {
            return this.error;
        }
    }
}
