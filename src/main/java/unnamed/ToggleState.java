/*
 * Lazily created singleton holding one boolean that starts false and changes only through setFlag
 * and clearFlag. Setting or clearing it twice has no further effect, and the value lasts as long
 * as the process.
 */
package unnamed;

public class ToggleState{
        private static ToggleState instance;
        private boolean flag;

        private ToggleState(){
            this.flag = false;
        }

        public static ToggleState getInstance(){
            if(instance == null){
                instance = new ToggleState();
            }
            return instance;
        }

        public boolean isFlagSet(){
            return flag;
        }

        public void setFlag(){
            if(!flag){
                flag = true;
            }
        }

        public void clearFlag(){
            if(flag){
                flag = false;
            }
        }
    }
